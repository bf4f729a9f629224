package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A one-line text view scaling its font down so that long texts (numbers, DTMF) stay whole. */
public class ScalingTextView extends AutoAdjustFontTextView {
    /**
     * All the scaling comes from AutoAdjustFontTextView; this class adds only its name.
     */
    public ScalingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
