/*
 * Shows the text of a message event and thumbnails for up to mAttachmentsDisplay of its
 * attachments in a layout inflated from message_preview. Thumbnail and container views are looked
 * up by tags ending in the attachment index, so the layout has to provide tags 0 to 3. URIs handed
 * in through setUpPreview are matched to attachments by index and used before the attachment's
 * stored file. Image and video attachments load through the ImageLoader, and other attachments get
 * a placeholder drawable.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class MessagePreview extends RelativeLayout {
    /**
     * Upper bound on thumbnails and on the tagged container views that must exist in the layout.
     */
    private int mAttachmentsDisplay = 4;
    private ImageLoader mImageLoader;
    /**
     * Indexed alongside the event's attachments: entry i is used for attachment i.
     */
    private List<Uri> mPreviewUris = new ArrayList<>();

    public MessagePreview(Context context, AttributeSet attr) {
        super(context, attr);
        inflate(context, R.layout.message_preview, this);
        findViewById(R.id.preview_layout).setBackgroundColor(Theme.getColor("@message_bottom_container_background"));
        mImageLoader = new ImageLoader(Glide.with(context));
    }

    private void resetVisibility(){
        // Every container is hidden first, so a message with fewer attachments does not keep
        // thumbnails from an earlier preview.
        for(int i = 0; i < mAttachmentsDisplay; i++) {
            final CardView attachmentContainer = findViewWithTag("message_preview_attachment_container" + i);

            attachmentContainer.setVisibility(GONE);
        }
    }

    public void showProgress(boolean show) {
        findViewById(R.id.message_preview_progress).setVisibility(show ? VISIBLE : GONE);
    }

    public void showPreview(MessageEvent event) {
        resetVisibility();

        ((TextView)findViewById(R.id.message_preview_text)).setText(event.getBody());
        int attachmentsCount = event.getAttachmentCount();
        for(int i = 0; i < attachmentsCount; i++) {
            EventAttachment attachment = event.getAttachmentAt(i);
            // Falls back to null when fewer URIs than attachments were set up, so that attachment
            // loads from its stored content.
            Uri previewUri = !mPreviewUris.isEmpty() && i < mPreviewUris.size() ? mPreviewUris.get(i) : null;

            final ImageView attachmentThumbnail = findViewWithTag("message_preview_attachment" + i);
            final CardView attachmentContainer = findViewWithTag("message_preview_attachment_container" + i);

            loadMediaContent(attachment, previewUri, attachmentThumbnail);

            attachmentContainer.setVisibility(VISIBLE);

            // Stops after index 3, so a message with 6 attachments shows only its first 4.
            if(i == mAttachmentsDisplay - 1){
                break;
            }
        }
    }

    public void setUpPreview(List<GalleryItem> uris) {
        // Old URIs are dropped first, so indices always match the latest gallery selection.
        clearPreview();
        for(GalleryItem item : uris){
            mPreviewUris.add(item.getUri());
        }
    }

    public void clearPreview(){
        mPreviewUris.clear();
    }

    private void loadMediaContent(EventAttachment attachment, Uri fallback, ImageView attachmentThumbnail) {
        // Only image or video with content present gets a loaded thumbnail; anything else,
        // including media whose content is not available, gets a placeholder.
        if (attachment.isContentAvailable() && (attachment.isImage() || attachment.isVideo())) {
            Uri url = fallback;
            if (url == null) {
                final java.io.File content = attachment.getContent();
                url = FileStorageManager.get().getUri(content);
            }
            final Drawable placeholder = MediaUtils.getMediaPlaceHolder(attachment.isImage());
            mImageLoader.loadPreview(url, placeholder, attachmentThumbnail, new Size(MediaUtils.LOCAL_PREVIEW_DIM, MediaUtils.LOCAL_PREVIEW_DIM), null, (v, success) -> {
            });
        } else {
            Drawable placeholder = MediaUtils.getAttachmentPlaceholder(attachment, null, 1);
            attachmentThumbnail.setImageDrawable(placeholder);
        }
    }
}
