/*
 * Shows up to four attachment thumbnails in the two fixed rows of the graphic_attachment layout.
 * setAttachments rebuilds both rows on each call and inflates one thumb view for each shown
 * attachment. Each thumb gets a video overlay when needed, and the last one gets a "+N" count of
 * the attachments left out. loadThumb then fills each image through the shared ImageLoader, from
 * the stored content or a local thumbnail, and falls back to a placeholder when neither exists.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.softphone.util.MediaUtils;

import java.util.List;

/**
 * Image and video attachments of a message as a grid of up to four thumbnails, two per row.
 */
public class GraphicAttachment extends RelativeLayout {
    /**
     * Attachments beyond this count are not drawn; they only feed the "+N" label on the last
     * thumb.
     */
    private static final int MAX_THUMBS = 4;

    private final LinearLayout mRow1;
    private final LinearLayout mRow2;
    private final ImageLoader mImageLoader;

    public GraphicAttachment(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.graphic_attachment, this);
        mRow1 = findViewById(R.id.row1);
        mRow2 = findViewById(R.id.row2);
        mImageLoader = new ImageLoader(Glide.with(context));
    }

    public void setAttachments(List<EventAttachment> attachments) {
        // Clearing both rows first lets the same view be bound again without duplicating thumbs.
        mRow1.removeAllViews();
        mRow2.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int shown = Math.min(attachments.size(), MAX_THUMBS);
        for (int i = 0; i < shown; i++) {
            EventAttachment attachment = attachments.get(i);
            // Indexes 0 and 1 go to the first row, 2 and 3 to the second.
            LinearLayout row = i < 2 ? mRow1 : mRow2;
            View thumb = inflater.inflate(R.layout.attachment_thumb_view, row, false);
            ImageView image = thumb.findViewById(R.id.thumb_view);
            thumb.findViewById(R.id.thumb_overlay).setVisibility(attachment.isVideo() ? VISIBLE : GONE);
            TextView count = thumb.findViewById(R.id.thumb_count);
            // Only the last shown thumb gets the count: with 6 attachments, shown is 4, so thumb 3
            // shows "+2".
            boolean more = i == shown - 1 && attachments.size() > MAX_THUMBS;
            count.setVisibility(more ? VISIBLE : GONE);
            count.setText("+" + (attachments.size() - MAX_THUMBS));
            thumb.findViewById(R.id.thumb_progress_bar).setVisibility(GONE);
            loadThumb(attachment, image);
            row.addView(thumb);
        }
        // The second row is hidden for one or two attachments, so it takes no space.
        mRow2.setVisibility(shown > 2 ? VISIBLE : GONE);
    }

    private void loadThumb(EventAttachment attachment, ImageView image) {
        Drawable placeholder = MediaUtils.getMediaPlaceHolder(attachment.isImage());
        android.net.Uri uri = null;
        // Full content is preferred over the local thumbnail; with neither, uri stays null and the
        // placeholder is shown.
        if (attachment.isContentAvailable()) {
            uri = FileStorageManager.get().getUri(attachment.getContent());
        } else if (attachment.getLocalThumbnail() != null) {
            uri = FileStorageManager.get().getUri(attachment.getLocalThumbnail());
        }
        if (uri == null) {
            image.setImageDrawable(placeholder);
            return;
        }
        mImageLoader.loadPreview(uri, placeholder, image,
                new Size(MediaUtils.LOCAL_PREVIEW_DIM, MediaUtils.LOCAL_PREVIEW_DIM), null, (v, success) -> {
                });
    }
}
