package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cz.dorvezo.gui.softphone.databinding.CallControlButtonBinding;
import cz.dorvezo.softphone.widget.ActionButton;
import cz.dorvezo.theme.Theme;

/**
 * An in-call button: a round icon button with its title below. The icon and title come from the
 * layout's android:src and android:text. A click on the icon reaches the listener with the icon as the
 * view, whose parent is this button.
 */
public class CallControlButton extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final CallControlButtonBinding mBinding;
    private int mColor;
    private int mPressedColor;
    private final float mTitleSize;

    public CallControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBinding = CallControlButtonBinding.inflate(LayoutInflater.from(context), this);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence title = a.getText(1);
        if (title == null) {
            title = ActionButton.labelFromId(this);
        }
        setTitle(title);
        mBinding.ActionBtn.setIconDrawable(a.getDrawable(0));
        a.recycle();
        mTitleSize = mBinding.ActionTitle.getTextSize();
        setColors(themeColor("@call_control_button", 0x33ffffff), themeColor("@call_control_button_pressed", 0x99ffffff));
    }

    /** The theme's colour, or the default when the theme has none. */
    static int themeColor(String ref, int defaultColor) {
        Integer color = Theme.getColor(ref);
        return color != null ? color : defaultColor;
    }

    public void setColors(int color, int pressedColor) {
        mColor = color;
        mPressedColor = pressedColor;
        mBinding.ActionBtn.setButtonBackground(color);
        mBinding.ActionBtn.setBackgroundRippleColor(pressedColor, 1);
    }

    public void setTitle(CharSequence title) {
        mBinding.ActionTitle.setText(title);
        mBinding.ActionBtn.setContentDescription(title);
    }

    public void setTitleColor(int color) {
        mBinding.ActionTitle.setTextColor(color);
    }

    public void setIconDrawable(Drawable drawable) {
        mBinding.ActionBtn.setIconDrawable(drawable);
    }

    public int getColor() {
        return mColor;
    }

    public int getPressedColor() {
        return mPressedColor;
    }

    public void setButtonBackground(int color) {
        mBinding.ActionBtn.setButtonBackground(color);
    }

    public void setButtonAlpha(int alpha) {
        mBinding.ActionBtn.getBackground().setAlpha(alpha);
    }

    public void playBackgroundAnimation(int color) {
        mBinding.ActionBtn.playBackgroundAnimation(color);
    }

    public void stopBackgroundAnimation() {
        mBinding.ActionBtn.stopBackgroundAnimation();
    }

    /** Scales the title's text by the ratio. */
    public void adjustDimenssions(float ratio) {
        mBinding.ActionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize * ratio);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mBinding.ActionBtn.setOnClickListener(listener);
    }
}
