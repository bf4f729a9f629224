/*
 * Base class for a floating window shown during calls. onCreate stops the service when there are
 * no preferences or no non-terminal calls. Otherwise it takes the subclass view, places it 15 dp
 * from the bottom-start corner and adds it unless a resumed CallActivity declines the overlay.
 * Dragging the view moves the window, and a single tap opens CallActivity and stops the service.
 * Without overlay permission, a dialog is shown instead and the view is never added. onDestroy
 * removes the view and ignores any failure.
 */
package cz.dorvezo.softphone.service;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.util.Units;

public abstract class InCallOverlayService extends BaseAlertService {
    private static final Log LOG = new Log(InCallOverlayService.class);
    private int mInitialX;
    private int mInitialY;
    private float mInitialTouchX;
    private float mInitialTouchY;
    private GestureDetector mGestureDetector;
    private View mView;

    /**
     * Only onSingleTapUp is overridden: a tap opens the call screen and then stops this service,
     * which removes the overlay.
     */
    private GestureDetector.SimpleOnGestureListener mGestureDoubleTap = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            startCallActivity();
            InCallOverlayService.this.stopSelf();
            return true;
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();

        // The service stops itself here, before any window parameters are touched.
        if (Instance.preferences == null || Instance.Calls.getNonTerminalCount() == 0) {
            stopSelf();
            LOG.debug("Will not start, there are no calls.");
            return;
        }

        // These standard window flags let the overlay show over the lock screen, turn the screen
        // on and keep it on.
        int flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;

        mWindowParams.flags |= flags;

        mGestureDetector = new GestureDetector(this, mGestureDoubleTap);

        mView = getView();
        // With BOTTOM|START gravity, x is measured from the start edge and y upward from the
        // bottom edge.
        mWindowParams.gravity = Gravity.BOTTOM | Gravity.START;
        mWindowParams.x = Units.dp(15);
        mWindowParams.y = Units.dp(15);
        // Drag the overlay around; taps are handled by the gesture detector
        mView.setOnTouchListener((v, event) -> {
            // Every event goes to the gesture detector first, so taps are still recognised even
            // though the switch consumes the events.
            mGestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mInitialX = mWindowParams.x;
                    mInitialY = mWindowParams.y;
                    mInitialTouchX = event.getRawX();
                    mInitialTouchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    mWindowParams.x = mInitialX + (int) (event.getRawX() - mInitialTouchX);
                    // y is subtracted because it is measured from the bottom: dragging the finger
                    // 30 px down raises rawY by 30 and lowers y by 30, which moves the window
                    // down.
                    mWindowParams.y = mInitialY - (int) (event.getRawY() - mInitialTouchY);
                    mWindowManager.updateViewLayout(mView, mWindowParams);
                    return true;
            }
            // Other actions, such as cancel, are left unconsumed.
            return false;
        });

        // Returning here leaves mView set but not added, so the removeView in onDestroy fails and
        // the failure is ignored.
        if (!API.hasOverlayPermission()) {
            showOverlayPermissionDialog(this);
            return;
        }

        final CallActivity activity = Activity.getLast(CallActivity.class);

        // The overlay is added when there is no CallActivity, when it is not resumed, or when it
        // asks for the overlay.
        if (activity == null || !activity.isActivityResumed() || activity.shouldShowOverlay()) {
            mWindowManager.addView(mView, mWindowParams);
        }

    }

    protected abstract View getView();

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mView != null) {
            try {
                // removeView fails if the view was never added, for example after the permission
                // dialog or a declined overlay.
                mWindowManager.removeView(mView);
            } catch (Exception ignored) {
            }
        }
    }

    protected void startCallActivity() {
        CallActivity.startCallActivity(this);
    }
}
