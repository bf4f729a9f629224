package cz.dorvezo.softphone.message.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cz.dorvezo.util.Units;

/**
 * Three dots bouncing in turn while the other party is typing.
 */
public class TypingProgressView extends View {
    private static final int DOTS = 3;
    private static final long FRAME_MS = 120;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius = Units.dp(3.0F);
    private final int mSpacing = Units.dp(4.0F);
    private int mFrame;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mFrame = (mFrame + 1) % (DOTS * 2);
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public TypingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF888888);
    }

    public void setDotColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = DOTS * mRadius * 2 + (DOTS - 1) * mSpacing + getPaddingLeft() + getPaddingRight();
        int height = mRadius * 4 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + mRadius * 2;
        for (int i = 0; i < DOTS; i++) {
            float cx = getPaddingLeft() + mRadius + i * (mRadius * 2 + mSpacing);
            float lift = i == mFrame ? mRadius : 0;
            canvas.drawCircle(cx, cy - lift, mRadius, mPaint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(mTick);
        if (isShown()) {
            post(mTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
