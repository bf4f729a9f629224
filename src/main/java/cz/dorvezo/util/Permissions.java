/*
 * Defines the permission groups the app requests and shows a snackbar while a permission is still
 * denied. The phone and Bluetooth groups differ by SDK: from Android S, Api31 adds
 * READ_PHONE_NUMBERS to the phone group and uses BLUETOOTH_CONNECT instead of BLUETOOTH.
 */
package cz.dorvezo.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.permission.Permission;

public class Permissions {
    /**
     * Must be declared before PHONE and BLUETOOTH, because static fields initialise in textual
     * order and those two call into API.
     */
    private static final Api23 API = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? new Api23() : new Api31();

    public static final Permission CAMERA = Permission.fromStrings(Manifest.permission.CAMERA);
    public static final Permission CONTACT = Permission.fromStrings(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    public static final Permission MICROPHONE = Permission.fromStrings(Manifest.permission.RECORD_AUDIO);
    public static final Permission PHONE = API.getPhone();
    public static final Permission STORAGE = Permission.fromStrings(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    public static final Permission LOCATION = Permission.fromStrings(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    public static final Permission CALENDAR = Permission.fromStrings(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    public static final Permission DND = Permission.fromStrings(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
    public static final Permission BLUETOOTH = API.getBluetooth();

    /**
     * True whenever the permission is not granted, as reported by AndroidUtil.checkPermission.
     */
    public static boolean shouldShowPermissionDeniedSnack(@NonNull String permission){
        return !AndroidUtil.checkPermission(permission);
    }

    /**
     * Returns null and shows nothing when the permission is granted. Otherwise it shows an
     * indefinite snackbar with denyMessage, the app's colours and font. Its action, labelled text,
     * runs permissionDeny if given and then opens the app settings when openSettings is true. The
     * shown snackbar is returned.
     */
    public static @Nullable Snackbar showPermissionDeniedSnack(@NonNull String permission,
                                                               int  denyMessage, @Nullable Runnable permissionDeny, @NonNull View rootView, boolean openSettings, @NonNull String text){

        if (shouldShowPermissionDeniedSnack(permission)) {
            Snackbar snack = Snackbar.make(rootView, denyMessage, Snackbar.LENGTH_INDEFINITE);
            snack.getView().setBackgroundColor(AndroidUtil.getColor(R.color.permission_snackbar));
            snack.setActionTextColor(AndroidUtil.getColor(R.color.actionbar_background_color));
            snack.setAction(text, v -> {
                if (permissionDeny != null) {
                    permissionDeny.run();
                }
                if (openSettings) {
                   Util.showAppSettings();
                }
            });
            ViewUtil.applyFontToSnackbar(snack);
            snack.show();
            return snack;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.S)
    static class Api31 extends Api23 {
        @NonNull
        @Override
        protected Permission getPhone() {
            return Permission.fromStrings(
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        }
        @NonNull
        @Override
        protected Permission getBluetooth() {
            return Permission.fromStrings(
                    Manifest.permission.BLUETOOTH_CONNECT);
        }
    }

    /**
     * Groups used below Android S; both methods are protected so Api31 can override them.
     */
    static class Api23 {
        @NonNull
        protected Permission getPhone() {
            return Permission.fromStrings(
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE);
        }

        @NonNull
        protected Permission getBluetooth() {
            return Permission.fromStrings(
                    Manifest.permission.BLUETOOTH);
        }
    }
}
