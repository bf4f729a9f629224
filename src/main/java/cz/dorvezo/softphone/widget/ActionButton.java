package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A labelled button of the call screen's bottom sheet (answer, reject, hang up, ...). */
public class ActionButton extends AppCompatButton {

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText()) && getId() != NO_ID) {
            // no label in the layout: the id names the button (hangup_btn: Hangup)
            String name = getResources().getResourceEntryName(getId()).replace("_btn", "").replace('_', ' ');
            if (!name.isEmpty()) {
                setText(Character.toUpperCase(name.charAt(0)) + name.substring(1));
            }
        }
    }
}
