package cz.dorvezo.softphone.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A round button with an icon: its background color can be set, pulse (recording) and ripple when pressed.
 */
public class FloatActionButton extends FrameLayout {

    private final ImageView mIconView;
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mColor;
    private ValueAnimator mAnimator;

    public FloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the icon shows the button's description as its word
        mIconView = new ImageButton(context, null);
        mIconView.setBackground(null);
        mIconView.setPadding(0, 0, 0, 0);
        mIconView.setClickable(false);
        mIconView.setFocusable(false);
        mIconView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO); // the button itself says it
        // The layout's description was set in the parent constructor while mIconView was still
        // null, so it is copied here.
        mIconView.setContentDescription(getContentDescription());
        // The icon shows the button's pressed and enabled state.
        mIconView.setDuplicateParentStateEnabled(true);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBackground.setShape(GradientDrawable.OVAL);
        // Transparent until setButtonBackground is called.
        mBackground.setColor(0);
        setBackground(mBackground);
        setClickable(true);
        setFocusable(true);
    }

    public void setIconDrawable(Drawable drawable) {
        mIconView.setImageDrawable(drawable);
    }

    @Override
    public void setContentDescription(CharSequence description) {
        super.setContentDescription(description);
        if (mIconView != null) // not in the view's own constructor, before this one's
            mIconView.setContentDescription(description);
    }

    /** Size of the icon, in pixels. */
    public void setLayoutDimensions(int width, int height) {
        LayoutParams params = (LayoutParams) mIconView.getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT; // at least the icon's, and its word's
        mIconView.setMinimumWidth(width);
        // The height counts the icon's padding, including the room ImageButton adds for its word.
        // Call this after the description is set, or that room is left out.
        params.height = height + mIconView.getPaddingTop() + mIconView.getPaddingBottom();
        mIconView.setLayoutParams(params);
    }

    public void setButtonBackground(int color) {
        // mColor is the color an animation starts from and returns to.
        mColor = color;
        mBackground.setColor(color);
    }

    /** Ripple of the color when pressed; shape 1 is round, else rectangular. */
    public void setBackgroundRippleColor(int color, int shape) {
        mBackground.setShape(shape == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // The background drawable stays as the ripple's content, so the set color and any pulse
        // still show. Each call replaces the earlier ripple.
        setBackground(new RippleDrawable(ColorStateList.valueOf(color), mBackground, null));
    }

    /** Pulses the background between its color and the given one. */
    public void playBackgroundAnimation(int color) {
        // Only one pulse runs at a time.
        stopBackgroundAnimation();
        mAnimator = ValueAnimator.ofArgb(mColor, color);
        // 800 ms each way: one full pulse takes 1600 ms, repeating until stopped.
        mAnimator.setDuration(800);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(a -> mBackground.setColor((int) a.getAnimatedValue()));
        mAnimator.start();
    }

    public void stopBackgroundAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // cancel() leaves the last animated color, so the set color is restored.
        mBackground.setColor(mColor);
    }
}
