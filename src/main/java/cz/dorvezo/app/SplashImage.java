/*
 * show() blocks in a nested message loop. The first onDraw posts a runnable that throws Terminator
 * 100 ms later, and show() catches it to leave the loop.
 */
package cz.dorvezo.app;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cz.dorvezo.ali.AndroidUtil;

/**
 * SplashImage displays an image by running the message loop in show() until the image has been drawn.
 */
public class SplashImage extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Cleared on the first draw, so the terminator is posted only once per instance.
     */
    private boolean mTerminate = true;

    public SplashImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SplashImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashImage(Context context) {
        super(context);
    }

    public void show() {
        try {
            // Must be called on the thread that AndroidUtil.handler posts to. Otherwise Terminator
            // is thrown on another thread and never unwinds this loop.
            Looper.loop();
        } catch (Terminator e) {
            // ok
        }
    }

    protected static class Terminator extends RuntimeException {}

    /**
     * A single static runnable is shared by all instances.
     */
    private static Runnable sTerminator = () -> {
        throw new Terminator();
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Terminator was already posted
        if (!mTerminate)
            return;
        mTerminate = false;

        // The 100 ms delay gives the drawn frame time to reach the screen before the loop exits.
        AndroidUtil.handler.postDelayed(sTerminator, 100);
    }
}
