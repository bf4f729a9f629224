package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The bar shown in place of the tabs while items of a tab are being selected. */
public class EditModeBar extends LinearLayout {

    public EditModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
