package cz.dorvezo.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.annotation.RequiresPermission;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.content.CallChooseSimDialogActivity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;

import java.util.List;

public class GsmCallUtil {

    private static final Log LOG = new Log(GsmCallUtil.class);

    public static final String HIVE_CALL_UTIL = "CALL_UTIL";
    public static final String KEY_DEFAULT_DIALER_PACKAGE = "DEFAULT_DIALER_PACKAGE";

    public static final int REQUEST_CODE_CHANGE_DIALER = 54408;

    private static final Api23 API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Api26() : new Api23();

    /**
     * Calls provided telephone number on the default SIM card
     *
     * @param number dialed number
     */
    public static void dialGsm(String number) {
        Uri callUri = Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
        if (AndroidUtil.isCallIntegrationEnabled() && TelecomUtil.isEmergencyNumber(callUri)) {
            TelecomUtil.performEmergencyCall(callUri);
            LOG.warning("Emergency gsm call detected, redirecting to native dialer app.");
            return;
        }
        API.dialGsm(number);
    }

    public static void acceptRingingCall() {
        API.acceptRingingCall();
    }

    public static ApplicationInfo getDefaultSystemDialerApplicationInfo(String defaultNumber) {
        return API.getDefaultSystemDialerApplicationInfo(defaultNumber);
    }

    public static void requestDialerPackageChange() {
        API.requestDialerPackageChange();
    }

    public static void resetDialerPackage() {
        API.requestResetDialerPackage();
    }

    public static boolean checkSystemFeature() {
        return Util.checkSystemFeature(PackageManager.FEATURE_TELEPHONY) || Util.isEmulator();
    }

    private static class Api23 {
        public ApplicationInfo getDefaultSystemDialerApplicationInfo(String defaultNumber) {
            return getDialerApplicationInfo(defaultNumber, getExpectedDialerPackage());
        }

        private ApplicationInfo getDialerApplicationInfo(String number, String expectedPackageName) {
            // Resolve the call activity requested with "tel" scheme
            final Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null));
            // If we have provided expected package name, first resolve with it
            callIntent.setPackage(expectedPackageName);

            ActivityInfo info = callIntent.resolveActivityInfo(AndroidUtil.getContext().getPackageManager(),
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) { // fallback to naive resolving
                return tryFindSystemDialerApplicationInfo(callIntent);
            }

            return info.applicationInfo;
        }

        protected String getExpectedDialerPackage() {
            return "com.android.server.telecom"; // Api 23
        }

        public void dialGsm(String number) {
            Uri callUri = Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
            try {
                if (getTelecomManager().getDefaultOutgoingPhoneAccount(callUri.getScheme()) == null) {
                    // If there's no default account, then
                    // fallback to old behaviour
                    getTelecomManager().placeCall(callUri, new Bundle());
                    return;
                }
                List<PhoneAccountHandle> accounts = TelecomUtil.getAndroidPhoneAccountHandles();
                if (accounts == null || accounts.size() == 0)
                    return;

                if (accounts.size() == 1) {
                    // Only one account, call with it
                    TelecomUtil.callWithAccount(callUri, accounts.get(0));
                    return;
                }

                // We have multiple SIM card, let the user choose the one
                Context context = AndroidUtil.getContext();
                Intent intent = new Intent(context, CallChooseSimDialogActivity.class);
                intent.putExtra("URI", callUri.toString());
                context.startActivity(intent);
            } catch (SecurityException exception) {
                LOG.error("Error while dialing gsm, number : %s , error : %s", number, exception.getMessage());
            }
        }

        public void acceptRingingCall() {
            // In inherited API's
        }

        private ApplicationInfo tryFindSystemDialerApplicationInfo(Intent intent) {
            intent.setPackage(null);

            final PackageManager packageManager = AndroidUtil.getContext().getPackageManager();
            List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo r : resolves) {
                if (r.activityInfo.applicationInfo != null && (r.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return r.activityInfo.applicationInfo;
                }
            }
            return null;
        }

        public void requestDialerPackageChange() {
            if (!AndroidUtil.hasContext()) {
                return;
            }
            Context context = AndroidUtil.getContext();
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            ApplicationInfo defaultApp = getDefaultSystemDialerApplicationInfo("");
            String packageName = defaultApp != null ? defaultApp.packageName : null;
            if (packageName != null && !packageName.equals(context.getPackageName())) {
                Instance.Settings.setPrivateValue(HIVE_CALL_UTIL, KEY_DEFAULT_DIALER_PACKAGE, packageName);
            }
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
            if (context instanceof cz.dorvezo.app.Activity) {
                ((cz.dorvezo.app.Activity) context).startActivityForResult(intent, REQUEST_CODE_CHANGE_DIALER);
            } else {
                context.startActivity(intent);
            }
        }

        public void requestResetDialerPackage() {
            Context context = AndroidUtil.getContext();
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            String packageName = Instance.Settings.getPrivateValue(HIVE_CALL_UTIL, KEY_DEFAULT_DIALER_PACKAGE);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName);
            if (context instanceof cz.dorvezo.app.Activity) {
                ((cz.dorvezo.app.Activity) context).startActivityForResult(intent, REQUEST_CODE_CHANGE_DIALER);
            } else {
                context.startActivity(intent);
            }
        }

        private TelecomManager getTelecomManager() {
            return (TelecomManager) AndroidUtil.getSystemService(Context.TELECOM_SERVICE);
        }
    }


    @TargetApi(Build.VERSION_CODES.O)
    static private class Api26 extends Api23 {
        @Override
        @RequiresPermission(Manifest.permission.ANSWER_PHONE_CALLS)
        public void acceptRingingCall() {
            TelecomManager tm = (TelecomManager) AndroidUtil.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null && AndroidUtil.checkPermission(Manifest.permission.ANSWER_PHONE_CALLS)) {
                tm.acceptRingingCall();
            }
        }
    }

    public static boolean isCallApp() {
        TelecomManager tm = AndroidUtil.getSystemService(TelecomManager.class);
        return tm != null && AndroidUtil.getApplicationId().equals(tm.getDefaultDialerPackage());
    }
}
