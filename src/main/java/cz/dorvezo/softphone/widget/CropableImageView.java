package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The taken picture shown for review before it is used. */
public class CropableImageView extends AppCompatImageView {

    public CropableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The whole picture stays visible, and with adjusted bounds the view takes the picture's
        // aspect ratio.
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
