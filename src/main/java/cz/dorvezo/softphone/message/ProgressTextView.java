package cz.dorvezo.softphone.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.List;

/**
 * A message bubble: sender, text, attachments and the sending state.
 */
public class ProgressTextView extends RelativeLayout {

    public interface OnDownloadStartListener {
        void onDownloadRequested(long eventId, List<Long> attachmentIds, boolean all);
    }

    private final TextView mChatText;
    private final View mRemoteUserNameContainer;
    private final TextView mRemoteUserName;
    private final ImageView mMessageStatus;
    private final View mProtectedView;
    private final AttachmentView mAttachmentView;
    private final View mProgressView;
    private final View mForwardView;

    private OnDownloadStartListener mDownloadStartListener;
    private MessageEvent mEvent;

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.progress_text_view, this);
        mChatText = findViewById(R.id.chat_text);
        mRemoteUserNameContainer = findViewById(R.id.remote_user_name_container);
        mRemoteUserName = findViewById(R.id.remote_user_name);
        mMessageStatus = findViewById(R.id.message_status);
        mProtectedView = findViewById(R.id.protected_view);
        mAttachmentView = findViewById(R.id.attachment_view);
        mProgressView = findViewById(R.id.progress_view);
        mForwardView = findViewById(R.id.forward_view);
        mAttachmentView.setOnDownloadClickListener(v -> {
            if (mDownloadStartListener != null && mEvent != null) {
                mDownloadStartListener.onDownloadRequested(mEvent.getEventId(), null, true);
            }
        });
    }

    public void setOnDownloadStartListener(OnDownloadStartListener listener) {
        mDownloadStartListener = listener;
    }

    public void setOnAttachmentClickListener(OnClickListener listener) {
        mAttachmentView.setOnClickListener(listener);
    }

    /**
     * @param senderName shown above the text in group conversations, null otherwise
     * @param loading    the message's content is being transferred
     */
    public void setMessage(MessageEvent event, String senderName, boolean loading) {
        mEvent = event;
        String body = event.getBody();
        mChatText.setVisibility(TextUtils.isEmpty(body) ? GONE : VISIBLE);
        mChatText.setText(body);

        mRemoteUserNameContainer.setVisibility(senderName != null ? VISIBLE : GONE);
        mRemoteUserName.setText(senderName);

        mForwardView.setVisibility(TextUtils.isEmpty(event.getAttribute("forwardLevel")) ? GONE : VISIBLE);
        mProtectedView.setVisibility(GONE);

        mAttachmentView.setVisibility(event.getAttachmentCount() > 0 ? VISIBLE : GONE);
        if (event.getAttachmentCount() > 0) {
            mAttachmentView.setMessage(event, loading);
        }

        boolean outgoing = event.getDirection() == 2;
        mProgressView.setVisibility(outgoing && event.getResult() == 2 && event.getAttachmentCount() == 0 ? VISIBLE : GONE);
        mMessageStatus.setVisibility(outgoing ? VISIBLE : GONE);
        if (outgoing) {
            switch (event.getResult()) {
                case 8:
                    mMessageStatus.setImageResource(android.R.drawable.checkbox_on_background);
                    break;
                case 4:
                    mMessageStatus.setImageResource(android.R.drawable.ic_dialog_alert);
                    break;
                default:
                    mMessageStatus.setImageResource(android.R.drawable.ic_popup_sync);
            }
        }
    }
}
