// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal;

import android.app.NotificationManager;
import android.content.Context;

import cz.dorvezo.ali.AndroidUtil;

public final class DndUtil {
    private DndUtil() {
    }

    /** True when the app may change the device's Do Not Disturb state. */
    public static boolean hasDndAccess() {
        NotificationManager manager = (NotificationManager) AndroidUtil.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.isNotificationPolicyAccessGranted();
    }
}
