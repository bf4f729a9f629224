package cz.dorvezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cz.dorvezo.gui.R;
import cz.dorvezo.util.Units;

/**
 * A linear layout that limits its own measured width to a maximum size.
 * The size can be set in XML using {@link R.attr#maxWidthSize}:
 * <pre>
 * {@code
 * <cz.dorvezo.widget.FixedWidthLinearLayout
 *      xmlns:acro="http://schemas.android.com/apk/res-auto"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"
 *      acro:maxWidthSize="80dp">
 * </cz.dorvezo.widget.FixedWidthLinearLayout>
 * }
 * </pre>
 * <p>
 * A width is also computed from the screen width: the screen width times {@link #WIDTH_PERCENTAGE},
 * or times {@link #MAX_WIDTH_PERCENTAGE} when the screen is at least {@link #SCREEN_WIDTH_DP} wide.
 * The larger of this value and the XML value is used.
 * </p>
 */
@SuppressWarnings("unused")
public class FixedWidthLinearLayout extends LinearLayout {

    /**
     * The percentage of screen width used on narrower screens.
     */
    public static final float WIDTH_PERCENTAGE = 0.4167f;
    /**
     * Screen width in dp from which {@link #MAX_WIDTH_PERCENTAGE} is used.
     */
    public static final int SCREEN_WIDTH_DP = 411;
    /**
     * The percentage of screen width used on screens at least {@link #SCREEN_WIDTH_DP} wide.
     */
    public static final float MAX_WIDTH_PERCENTAGE = 0.46f;

    private final int mMaxWidth;

    public FixedWidthLinearLayout(Context context) {
        super(context);
        // 0 means no limit, because onMeasure only applies a positive mMaxWidth.
        mMaxWidth = 0;
    }

    public FixedWidthLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = null;
        try {
            attributes = context.obtainStyledAttributes(attrs, R.styleable.FixedWidthLinearLayout, defStyle, 0);
            // Screen width multiplied by the percentage chosen by the screen width threshold
            int screen = Units.dp(context.getResources().getConfiguration().screenWidthDp * ((context.getResources().getConfiguration().screenWidthDp >= SCREEN_WIDTH_DP) ? MAX_WIDTH_PERCENTAGE : WIDTH_PERCENTAGE));
            // Without the attribute this is Integer.MAX_VALUE. Math.max then also yields
            // MAX_VALUE, so the width is never reduced.
            int explicit = attributes.getDimensionPixelSize(R.styleable.FixedWidthLinearLayout_maxWidthSize, Integer.MAX_VALUE);
            // On a 400dp screen, screen is 400 * 0.4167 ≈ 166.7dp. At 411dp or more the factor
            // becomes 0.46.
            mMaxWidth = Math.max(screen, explicit);
        } finally {
            if (attributes != null) attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Only narrows the spec and keeps its mode. A limit larger than the offered width leaves
        // the spec unchanged.
        if (mMaxWidth > 0 && mMaxWidth < width) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxWidth, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
