/*
 * Wraps an EditText and an attachment button and reports whether the user is composing. Each text
 * change restarts an idle timer. Non-empty text in a focused input marks the user as composing;
 * empty text, COMPOSING_IDLE_MS with no change, or clearText ends it. setComposing tells the
 * listener only when the state flips.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener;

/**
 * The compose box of a conversation: the text input and the attachment button.
 */
public class MessageTextView extends RelativeLayout {
    /** Typing stops counting as composing after this pause. */
    private static final long COMPOSING_IDLE_MS = 5000;

    public interface OnMediaActionListener {
        void onAddMediaClicked(View view);
    }

    public interface OnMessageTypeListener {
        void sendComposingMessage(boolean isComposing);
    }

    private final EditText mInput;
    private final ImageView mAttachmentButton;
    private OnMediaActionListener mMediaActionListener;
    private OnMessageTypeListener mMessageTypeListener;
    private boolean mDisabled;
    private boolean mComposing;

    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending timeout.
     */
    private final Runnable mComposingTimeout = () -> setComposing(false);

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.message_text_view, this);
        mInput = findViewById(R.id.message_input_text);
        mAttachmentButton = findViewById(R.id.attachment_button);
        mAttachmentButton.setOnClickListener(v -> {
            // Clicks are ignored while disabled or with no listener.
            if (!mDisabled && mMediaActionListener != null) {
                mMediaActionListener.onAddMediaClicked(v);
            }
        });
        mInput.addTextChangedListener(new TextChangedListener() {
            @Override
            public void onChanged(String s) {
                // Every change cancels the pending timeout before a new one may be posted.
                removeCallbacks(mComposingTimeout);
                if (s.length() == 0) {
                    setComposing(false);
                } else if (mInput.hasFocus()) {
                    setComposing(true);
                    postDelayed(mComposingTimeout, COMPOSING_IDLE_MS);
                }
            }
        });
    }

    private void setComposing(boolean composing) {
        // Repeating the same state sends nothing, so typing many characters sends one composing
        // message.
        if (mComposing != composing) {
            mComposing = composing;
            if (mMessageTypeListener != null) {
                mMessageTypeListener.sendComposingMessage(composing);
            }
        }
    }

    public void setOnMediaActionListener(OnMediaActionListener listener) {
        mMediaActionListener = listener;
    }

    public void setOnMessageTypeListener(OnMessageTypeListener listener) {
        mMessageTypeListener = listener;
    }

    public void setMultimediaSupported(boolean supported) {
        mAttachmentButton.setVisibility(supported ? VISIBLE : GONE);
    }

    /** Marks the attachment button while attachments wait to be sent. */
    public void changeActions(boolean hasAttachments) {
        mAttachmentButton.setSelected(hasAttachments);
    }

    public void setDisabled(boolean disabled) {
        mDisabled = disabled;
        mInput.setEnabled(!disabled);
        mAttachmentButton.setEnabled(!disabled);
    }

    public boolean isDisabled() {
        return mDisabled;
    }

    public String getText() {
        return mInput.getText().toString();
    }

    public void setText(String text) {
        mInput.setText(text);
    }

    public void setSelection(int index) {
        // Clamped to the text length; index 10 on a 4-character text puts the cursor at 4.
        mInput.setSelection(Math.min(index, mInput.length()));
    }

    public void clearText() {
        mInput.setText("");
        // Cancels the timer and ends composing directly, in addition to the change event that
        // setText raises.
        removeCallbacks(mComposingTimeout);
        setComposing(false);
    }
}
