package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The page of the in-call controls holding the action buttons (DTMF commands) in a grid. */
public class InCallDtmfView extends GridView {

    public InCallDtmfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
    }
}
