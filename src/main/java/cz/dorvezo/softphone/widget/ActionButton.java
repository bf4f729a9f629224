package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A labelled button of the call screen's bottom sheet (answer, reject, hang up, ...). */
public class ActionButton extends AppCompatButton {

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
