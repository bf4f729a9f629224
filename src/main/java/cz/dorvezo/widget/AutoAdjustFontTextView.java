/*
 * Keeps one line of text within the view's width by shrinking the font a pixel at a time. Each
 * refit starts from the size set at inflation and stops at an 8 px floor. A width change and a
 * text change both start a refit.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line text view that shrinks its font until the text fits its width. */
public class AutoAdjustFontTextView extends AppCompatTextView {
    private static final float MIN_TEXT_SIZE_PX = 8f;
    private float mMaxTextSize;

    public AutoAdjustFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size read here is the ceiling each refit starts from, so a shorter text grows back
        // toward it.
        mMaxTextSize = getTextSize();
        setMaxLines(1);
    }

    private void adjust(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so there is nothing to fit yet.
        if (available <= 0)
            return;
        float size = mMaxTextSize;
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        String text = getText().toString();
        // The loop stops at the first size whose measured width fits, or at 8 px, where the text
        // may still overflow.
        while (size > MIN_TEXT_SIZE_PX && paint.measureText(text) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw)
            adjust(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The super constructor can call this before mMaxTextSize is set, while it is still 0;
        // this check skips that early call.
        if (mMaxTextSize > 0)
            adjust(getWidth());
    }
}
