/*
 * Base for services that put a view in a window drawn over other apps. onCreate fetches the window
 * manager and prepares overlay layout parameters that subclasses can resize before adding their
 * view. The permission check goes through the shared API instance instead of calling the platform
 * directly, and binding is refused.
 */
package cz.dorvezo.softphone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.provider.Settings;
import android.view.WindowManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.softphone.app.CallOverlayPermissionActivity;

/** A service showing a view over other apps (an overlay window). */
public abstract class BaseAlertService extends Service {

    /**
     * Shared by every subclass; callers reach hasOverlayPermission through this instance.
     */
    protected static final Api API = new Api();

    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mWindowParams;

    static class Api {
        /**
         * Asks the platform with the application context, so any caller gets the same answer.
         */
        boolean hasOverlayPermission() {
            return Settings.canDrawOverlays(AndroidUtil.getContext());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath, and TRANSLUCENT lets the
        // window have transparent pixels.
        mWindowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    /** Asks for the permission to draw over other apps, unless the user said not to ask again. */
    protected static void showOverlayPermissionDialog(Context context) {
        // When the activity's own check says not to ask, nothing happens and the caller gets no
        // signal.
        if (CallOverlayPermissionActivity.shouldShowOverlayDialog()) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service or application
            // context rather than an activity.
            context.startActivity(new Intent(context, CallOverlayPermissionActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service can only be started.
        return null;
    }
}
