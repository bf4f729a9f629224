package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The separator between the calls of a conference in the list of calls. */
public class ConferenceCallSeperator extends FrameLayout {

    public ConferenceCallSeperator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
