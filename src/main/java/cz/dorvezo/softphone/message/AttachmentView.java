/*
 * Splits a message's attachments into images or videos and other files, shows the first group in
 * the graphic grid and the first of the others in the document row, and hides any group that is
 * empty. Three status views are then chosen from the message direction, its result code and the
 * loading flag: a progress indicator, a download overlay and an upload error mark.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a message bubble: a thumbnail grid for images and videos, a file row for
 * the rest, with a download button while their content is not here yet.
 */
public class AttachmentView extends RelativeLayout {
    private final DocumentAttachmentView mDocumentView;
    private final GraphicAttachment mGraphicView;
    private final View mDownloadOverlay;
    private final View mProgress;
    private final View mUploadError;

    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.attachment_view, this);
        mDocumentView = findViewById(R.id.document_attachment);
        mGraphicView = findViewById(R.id.graphic_attachment);
        mDownloadOverlay = findViewById(R.id.download_overlay);
        mProgress = findViewById(R.id.circular_progress_bar);
        mUploadError = findViewById(R.id.upload_error);
    }

    /**
     * Only the overlay's click starts a download; the attachment views themselves get the listener
     * from setOnClickListener.
     */
    public void setOnDownloadClickListener(OnClickListener listener) {
        mDownloadOverlay.setOnClickListener(listener);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mDocumentView.setOnClickListener(listener);
        mGraphicView.setOnClickListener(listener);
    }

    /**
     * @param loading the content is being downloaded or uploaded
     */
    public void setMessage(MessageEvent event, boolean loading) {
        List<EventAttachment> graphics = new ArrayList<>();
        List<EventAttachment> documents = new ArrayList<>();
        boolean missingContent = false;
        for (int i = 0; i < event.getAttachmentCount(); i++) {
            EventAttachment attachment = event.getAttachmentAt(i);
            if (attachment.isImage() || attachment.isVideo()) {
                graphics.add(attachment);
            } else {
                documents.add(attachment);
            }
            // A single attachment without available content is enough to offer the download.
            missingContent |= !attachment.isContentAvailable();
        }

        mGraphicView.setVisibility(graphics.isEmpty() ? GONE : VISIBLE);
        if (!graphics.isEmpty()) {
            mGraphicView.setAttachments(graphics);
        }
        mDocumentView.setVisibility(documents.isEmpty() ? GONE : VISIBLE);
        if (!documents.isEmpty()) {
            // Only the first document is shown, with the total count so the row can tell how many
            // more there are.
            mDocumentView.setAttachment(documents.get(0), documents.size());
        }

        // Direction 1 counts as incoming, and every other value counts as outgoing.
        boolean incoming = event.getDirection() == 1;
        // Progress shows while loading, and also for an outgoing message whose result is 2.
        mProgress.setVisibility(loading || (!incoming && event.getResult() == 2) ? VISIBLE : GONE);
        // Offered only for incoming messages that still lack content and are not loading, so it
        // never shows together with the progress indicator.
        mDownloadOverlay.setVisibility(incoming && missingContent && !loading ? VISIBLE : GONE);
        // An outgoing message with result 4 shows the upload error.
        mUploadError.setVisibility(!incoming && event.getResult() == 4 ? VISIBLE : GONE);
    }
}
