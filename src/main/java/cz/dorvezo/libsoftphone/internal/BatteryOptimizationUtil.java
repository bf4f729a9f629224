/*
 * Helpers for the battery optimization exemption: checking whether the app is exempt and building
 * the settings intent that asks for it.
 */
package cz.dorvezo.libsoftphone.internal;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import cz.dorvezo.ali.AndroidUtil;

public class BatteryOptimizationUtil {

    /**
     * Intent for opening the dialog asking for ignoring battery optimizations
     */
    public static Intent getIgnoreIntent() {
        final Intent intent;
        // With the request permission, the intent targets this app directly through a package: URI
        // naming its package; otherwise it falls back to the generic list of apps.
        if (hasRequestPermission()) {
            intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            final Uri data = new Uri.Builder().scheme("package").opaquePart(AndroidUtil.getApplication().getPackageName()).build();
            intent.setData(data);
        } else {
            /* only as a fallback we open a generic list */
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return intent;
    }

    public static boolean hasRequestPermission() {
        return AndroidUtil.checkPermission(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    }

    public static boolean isIgnoring() {
        PowerManager powerManager = AndroidUtil.getApplicationContext().getSystemService(PowerManager.class);
        // A missing PowerManager is treated as not exempt.
        if (powerManager == null) {
            return false;
        }
        return powerManager.isIgnoringBatteryOptimizations(AndroidUtil.getApplicationContext().getPackageName());
    }
}
