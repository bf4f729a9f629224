// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cz.dorvezo.ali.AndroidUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A set of Android runtime permissions, checked and requested together. */
public final class Permission {
    public enum Status {
        Granted,
        Denied,
        DeniedPermanently;

        public boolean isGranted() {
            return this == Granted;
        }
    }

    /** Told the result of each permission of a request. */
    public interface OnResult {
        void onPermission(String permission, Status status);
    }

    private final String[] mPermissions;

    private Permission(String[] permissions) {
        mPermissions = permissions;
    }

    public static Permission fromStrings(String... permissions) {
        return new Permission(permissions.clone());
    }

    public String[] getPermissionStrings() {
        return mPermissions.clone();
    }

    /** True when all the permissions are granted. */
    public boolean isGranted() {
        for (String permission : mPermissions) {
            if (!AndroidUtil.checkPermission(permission))
                return false;
        }
        return true;
    }

    /**
     * Asks the user for the permissions not granted yet (through the current activity) and reports the
     * status of every permission to the callback.
     */
    public void request(OnResult callback) {
        Context context = AndroidUtil.getContext();
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (AndroidUtil.checkPermission(permission))
                callback.onPermission(permission, Status.Granted);
            else
                missing.add(permission);
        }
        if (missing.isEmpty())
            return;
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
            for (String permission : missing)
                callback.onPermission(permission, Status.Denied);
            return;
        }
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = missing.toArray(new String[0]);
        fragment.mCallback = callback;
        manager.beginTransaction().add(fragment, "permission-request-" + System.identityHashCode(fragment))
                .commitAllowingStateLoss();
    }

    @Override
    public String toString() {
        return "Permission" + Arrays.toString(mPermissions);
    }

    /** A fragment with no view that asks for the permissions and removes itself when answered. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x5e7;
        String[] mPermissions;
        OnResult mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // recreated after the process died: the request is gone
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE)
                return;
            for (int i = 0; i < permissions.length; i++) {
                Status status = results.length > i && results[i] == PackageManager.PERMISSION_GRANTED ? Status.Granted
                        : shouldShowRequestPermissionRationale(permissions[i]) ? Status.Denied : Status.DeniedPermanently;
                if (mCallback != null)
                    mCallback.onPermission(permissions[i], status);
            }
            mCallback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
