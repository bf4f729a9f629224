package cz.dorvezo.ali;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Test helper: an activity's window laid out on a phone's screen, and a finger's tap on it. */
public final class PhoneScreen {
    private PhoneScreen() {
    }

    /** Lays the activity's window out at 1080 x 1920 pixels. @return its root view */
    public static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY forces the window to the full 1080 x 1920, so views sized to their parent get
        // real sizes and positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** A finger on the middle of the view, as the screen hands it to the window's root. */
    public static void tap(View root, View target) {
        int[] at = new int[2];
        // The root sits at 0,0, so window coordinates are what its dispatchTouchEvent takes.
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 50 ms after the press at the same point, so the pair reads as a tap,
        // not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
