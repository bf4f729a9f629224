package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The pager of the home screen's tabs. */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * The two-argument constructor lets the pager be inflated from layout XML.
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
