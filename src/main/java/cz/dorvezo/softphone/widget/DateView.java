package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A date separator line of a conversation; its layout (date_view) holds the line and the date text. */
public class DateView extends RelativeLayout {

    /**
     * Adds nothing to RelativeLayout; its children come from the layout.
     */
    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
