package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/** An icon button whose press ripple color is set by code. */
public class ImageButton extends AppCompatImageButton {

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /** Ripple of the color when pressed; shape 1 is round, else rectangular. */
    public void setBackgroundRippleColor(int color, int shape) {
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(shape == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        mask.setColor(0xffffffff);
        setBackground(new RippleDrawable(ColorStateList.valueOf(color), null, mask));
    }
}
