/*
 * Wraps one single-line, centred phone-number field in a frame and keeps the software keyboard
 * away. Focus alone does not open the keyboard, and at the end of each tap the frame asks the
 * input method to hide it. Callers reach the field through getEditText.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The number field of the keypad: taps place the cursor but keep the software keyboard
 * hidden, since the keypad types the number.
 */
public class TextWithSwKeyboardLayout extends FrameLayout {
    private final EditText mEditText;

    public TextWithSwKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new AppCompatEditText(context);
        // A generated id lets the field save and restore its state with the view hierarchy.
        mEditText.setId(generateViewId());
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mEditText.setBackground(null);
        mEditText.setCursorVisible(true);
        // Focus no longer opens the keyboard, while the visible cursor still allows editing in
        // place.
        mEditText.setShowSoftInputOnFocus(false);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The frame sees each touch before the field. Hiding on ACTION_UP removes any keyboard
        // shown for the window. The event is not consumed, so the field still places the cursor.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
