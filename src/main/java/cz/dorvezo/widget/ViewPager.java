package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose paging by swipe can be switched off (e.g. while a tab is edited). */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    private boolean mSwipeEnabled = true;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onTouchEvent(ev);
    }
}
