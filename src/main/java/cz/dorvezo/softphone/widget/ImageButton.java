package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.graphics.ColorUtils;

/** An icon button whose press ripple color is set by code; its description shows as a word under its image. */
public class ImageButton extends AppCompatImageButton {
    /**
     * Used when the image has no tint.
     */
    private static final int LABEL_COLOR = 0xFF212121;
    /** The share of the button's width that its word may take. */
    private static final float LABEL_WIDTH_SHARE = 0.9f;
    private final TextPaint mLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float mLabelSize;
    private int mLabelSpace;

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11 sp in pixels, so the word follows the font scale.
        mLabelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        // Applies the layout's description again, because during the parent constructor the
        // override returned early.
        setContentDescription(getContentDescription());
    }

    public void setIconDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /** Ripple of the color when pressed; shape 1 is round, else rectangular. */
    public void setBackgroundRippleColor(int color, int shape) {
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(shape == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // The mask has no content and is opaque white; only its shape matters, as the bound of the
        // ripple.
        mask.setColor(0xffffffff);
        setBackground(new RippleDrawable(ColorStateList.valueOf(color), null, mask));
    }

    /** The description is the button's word: the image keeps above the room it takes. */
    @Override
    public void setContentDescription(CharSequence description) {
        super.setContentDescription(description);
        if (mLabelPaint == null) // the view's own constructor, before this one's
            return;
        // Room for the word is 1.3 times the text size. For example, 22 px text takes 29 px.
        int space = TextUtils.isEmpty(description) ? 0 : (int) Math.ceil(mLabelSize * 1.3f);
        // The old room is taken off before the new is added, so repeated calls do not stack
        // padding.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() - mLabelSpace + space);
        mLabelSpace = space;
        // The image shrinks into the space above the word. Removing the word does not restore the
        // scale type.
        if (space > 0)
            setScaleType(ScaleType.CENTER_INSIDE);
    }

    /** Unless its width is given, the button is wide enough for its word. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence label = getContentDescription();
        // Only with a word and a width that is not fixed. The word may take 90% of the width: a 45
        // px word with no padding asks for 50 px, within the parent's limit.
        if (mLabelSpace > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            mLabelPaint.setTextSize(mLabelSize);
            int width = (int) Math.ceil(mLabelPaint.measureText(label, 0, label.length()) / LABEL_WIDTH_SHARE) + getPaddingLeft() + getPaddingRight();
            setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), width), widthMeasureSpec), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        if (TextUtils.isEmpty(label))
            return;
        // the word takes the image's tint where it has one, with a halo that sets it off
        int color = getImageTintList() == null ? LABEL_COLOR : getImageTintList().getColorForState(getDrawableState(), LABEL_COLOR);
        mLabelPaint.setColor(color);
        // A 4 px halo: dark around a light word, light around a dark one.
        mLabelPaint.setShadowLayer(4, 0, 0, ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
        mLabelPaint.setTextSize(mLabelSize);
        float width = mLabelPaint.measureText(label, 0, label.length());
        // A word too wide is scaled down to fit. In a 100 px button, a 120 px word is drawn at
        // 0.75 of its size.
        if (width > getWidth() * LABEL_WIDTH_SHARE)
            mLabelPaint.setTextSize(mLabelSize * getWidth() * LABEL_WIDTH_SHARE / width);
        // The baseline is raised by the descent, so descenders stay inside the room reserved below
        // the image.
        float bottom = getHeight() - getPaddingBottom() + mLabelSpace;
        canvas.drawText(label, 0, label.length(), getWidth() / 2f, bottom - mLabelPaint.descent(), mLabelPaint);
    }
}
