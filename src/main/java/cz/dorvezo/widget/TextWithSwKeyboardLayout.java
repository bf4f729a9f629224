package cz.dorvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Holds the number field of the keypad: taps place the cursor but keep the software keyboard
 * hidden, since the keypad types the number.
 */
public class TextWithSwKeyboardLayout extends FrameLayout {
    public TextWithSwKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private EditText findField(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText field = findField(group.getChildAt(i));
                if (field != null)
                    return field;
            }
        }
        return null;
    }

    /** The number field inside, or null. */
    public EditText getEditText() {
        return findField(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        EditText field = getEditText();
        if (field != null)
            field.setShowSoftInputOnFocus(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
