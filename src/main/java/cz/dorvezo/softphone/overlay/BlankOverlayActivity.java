/*
 * Helps restore the in-call overlay when the app is not in the foreground. start() does nothing if
 * the app is already in the foreground. If the screen is locked, it opens the call activity
 * instead. Otherwise it launches this activity as a fresh task, and the activity's onCreate clears
 * the overlay suppression flag, asks InCallOverlayManager to pick and start the right overlay
 * service, and then ends.
 */
package cz.dorvezo.softphone.overlay;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.softphone.call.CallActivity;

/**
 * Blank activity that re-enables the active call overlay, refreshes it and finishes.
 */
public class BlankOverlayActivity extends Activity {
    private static final Log LOG = new Log(BlankOverlayActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InCallOverlayManager overlayManager = getService(InCallOverlayManager.class);
        // The flag is cleared first, because while it is set shouldShowOverlay returns false and
        // the update below would stop any overlay instead of showing one.
        overlayManager.setDoNotShowOverlay(false);
        overlayManager.updateActiveOverlay();
        finishAll();
    }

    public static void start(Context context) {
        // With the app in the foreground, nothing is launched.
        if (AndroidUtil.areWeInForeground(context)) return;

        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardLocked()) {
            // While locked, the call activity is shown instead
            CallActivity.startCallActivity(context);
            return;
        }
        LOG.info("Starting blank overlay activity");
        // NEW_TASK is needed because the context need not be an Activity. CLEAR_TASK and CLEAR_TOP
        // drop any existing task contents. NO_USER_ACTION keeps onUserLeaveHint from firing on the
        // activity that is currently in front.
        context.startActivity(

                new Intent(context, BlankOverlayActivity.class)

                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                        .addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
    }
}
