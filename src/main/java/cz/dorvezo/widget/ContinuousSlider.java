/*
 * Draws the slider as a translucent grey track, a filled part in the theme's accent colour from
 * the left end to the thumb, and a round thumb. It maps touch x back to progress along the same
 * line. The line is inset by the thumb radius at both ends, so the thumb stays whole at 0 and at
 * max.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import cz.dorvezo.util.Units;

/** A slider moving continuously: a track, its filled part and a round thumb. */
public class ContinuousSlider extends BaseSlider {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThumbRadius = Units.dp(10);

    public ContinuousSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        // Uses a fixed colour when the theme does not resolve colorAccent.
        int color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true) ? accent.data : 0xff2196f3;
        mFillPaint.setColor(color);
        mTrackPaint.setColor(0x40808080);
        mTrackPaint.setStrokeWidth(Units.dp(4));
        mFillPaint.setStrokeWidth(Units.dp(4));
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float left() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    @Override
    protected float progressAt(float x) {
        float width = right() - left();
        // Example: with no padding, a width of 220 px and a radius of 10 px, the line runs from 10
        // to 210. A touch at 110 gives 100/200 of max, half of it. Touches past the ends give
        // values outside 0..max, which setProgress clamps.
        return width <= 0 ? 0 : (x - left()) / width * getMax();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for the thumb's diameter plus vertical padding; the width takes what the
        // parent allows.
        int height = resolveSize(mThumbRadius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        // A max of 0 keeps the thumb at the left end and avoids dividing by zero.
        float x = getMax() <= 0 ? left() : left() + (right() - left()) * getProgress() / getMax();
        canvas.drawLine(left(), y, right(), y, mTrackPaint);
        canvas.drawLine(left(), y, x, y, mFillPaint);
        canvas.drawCircle(x, y, mThumbRadius, mFillPaint);
    }
}
