package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

/** A labelled button of the call screen's bottom sheet (answer, reject, hang up, ...). */
public class ActionButton extends AppCompatButton {

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text from the layout wins; the id only supplies a label when none is given.
        if (TextUtils.isEmpty(getText())) {
            String label = labelFromId(this);
            if (label != null) {
                setText(label);
            }
        }
    }

    /** The label a button's id names (hangup_btn: Hangup), for a button the layout gives none; null without one. */
    public static String labelFromId(View button) {
        if (button.getId() == NO_ID) {
            return null;
        }
        // For example, "hold_call_btn" gives "hold call", and then "Hold call". "_btn" is removed
        // wherever it occurs in the name.
        String name = button.getResources().getResourceEntryName(button.getId()).replace("_btn", "").replace('_', ' ');
        // An id named only "_btn" leaves an empty name, and then null.
        return name.isEmpty() ? null : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
