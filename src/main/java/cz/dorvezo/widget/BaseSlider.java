/*
 * A touch-driven horizontal slider holding a progress clamped to 0..max, which subclasses map from
 * touch x and draw. Every change, from code or from a finger, goes through the protected
 * setProgress. That method clamps, skips repeats, redraws and tells the listener whether the user
 * caused it. A gesture brackets its changes with start and stop tracking callbacks.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A horizontal slider from 0 to max; subclasses draw it. */
public abstract class BaseSlider extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(BaseSlider slider, float progress, boolean fromUser);

        void onStartTracking(BaseSlider slider);

        void onStopTracking(BaseSlider slider);
    }

    private float mMax = 100;
    private float mProgress;
    private OnProgressChangeListener mListener;

    public BaseSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        // A negative max becomes 0. Re-setting the current progress clamps it into the new range,
        // so lowering max from 100 to 50 turns a progress of 80 into 50, reported with fromUser
        // false.
        mMax = Math.max(0, max);
        setProgress(mProgress);
    }

    public float getMax() {
        return mMax;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    protected void setProgress(float progress, boolean fromUser) {
        float value = Math.max(0, Math.min(mMax, progress));
        // An unchanged value neither redraws nor notifies, so repeated move events at one spot
        // stay silent.
        if (value == mProgress)
            return;
        mProgress = value;
        invalidate();
        if (mListener != null)
            mListener.onProgressChanged(this, value, fromUser);
    }

    /** The progress for a touch at x. */
    protected abstract float progressAt(float x);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider returns false, leaving the gesture to other views.
        if (!isEnabled())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking over a gesture that started on the slider.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null)
                    mListener.onStartTracking(this);
                setProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position counts as a last change before onStopTracking, so listeners
                // see the final value first.
                setProgress(progressAt(event.getX()), true);
                if (mListener != null)
                    mListener.onStopTracking(this);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
