package cz.dorvezo.softphone.call.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dorvezo.theme.Theme;

/**
 * A phone keypad: digits 1-9, *, 0 and #, each with its letters. Pressing and releasing a key, and
 * holding it, go to the listener.
 */
public class KeypadView extends LinearLayout {

    public interface OnKeyListener {
        void onKeyDown(char key);

        void onKeyUp(char key);

        /** @return true if the long press was used (the key then does nothing more). */
        boolean onKeyLongPress(char key);
    }

    private static final String KEYS = "123456789*0#";
    private static final String[] LETTERS = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "", "+", ""};

    private OnKeyListener mListener;

    /** The ToneGenerator DTMF tone of a key. */
    public static int dtmfTone(char key) {
        return key == '*' ? ToneGenerator.TONE_DTMF_S : key == '#' ? ToneGenerator.TONE_DTMF_P
                : ToneGenerator.TONE_DTMF_0 + (key - '0');
    }

    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Integer color = Theme.getColor("@keypad_text");
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                int index = row * 3 + col;
                line.addView(createKey(context, KEYS.charAt(index), LETTERS[index], color),
                        new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    private TextView createKey(Context context, char key, String letters, Integer color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(letters.isEmpty() ? String.valueOf(key) : key + "\n" + letters);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setTypeface(Typeface.DEFAULT);
        if (color != null) {
            view.setTextColor(color);
        }
        view.setContentDescription(String.valueOf(key));
        view.setClickable(true);
        view.setOnTouchListener((v, event) -> {
            if (mListener == null) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
                mListener.onKeyDown(key);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setPressed(false);
                mListener.onKeyUp(key);
            }
            return false;
        });
        view.setOnLongClickListener(v -> mListener != null && mListener.onKeyLongPress(key));
        view.setOnClickListener(v -> { });
        return view;
    }
}
