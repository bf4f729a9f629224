/*
 * Wraps the editor's input connection so that key events sent by the soft keyboard are passed to
 * an optional listener before normal handling. A backspace that arrives as a one-character
 * deleteSurroundingText while the field is empty is also reported to the listener, as a synthetic
 * KEYCODE_DEL down and up pair.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The recipient input; reports the soft keyboard's delete key even when there is no text to delete.
 */
public class AddressEditText extends AppCompatEditText {

    public interface OnSoftKeyListener {
        void onSoftKey(KeyEvent keyEvent);
    }

    private OnSoftKeyListener mSoftKeyListener;

    public AddressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyListener(OnSoftKeyListener listener) {
        mSoftKeyListener = listener;
    }

    private void dispatchSoftKey(KeyEvent event) {
        if (mSoftKeyListener != null) {
            mSoftKeyListener.onSoftKey(event);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // With no connection, null is returned and no wrapper is made.
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Every key event is reported, both down and up, before the editor handles it; the
                // listener cannot stop it from being handled.
                dispatchSoftKey(event);
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only a single-character backward delete on an empty field is translated; the
                // delete is still passed on afterwards.
                if (beforeLength == 1 && afterLength == 0 && length() == 0) {
                    dispatchSoftKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    dispatchSoftKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
