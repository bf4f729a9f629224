package cz.dorvezo.softphone.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.EventAttachment;

import java.util.Locale;

/**
 * A non-graphic attachment of a message: its file name and extension.
 */
public class DocumentAttachmentView extends LinearLayout {
    private final TextView mNameView;
    private final TextView mExtView;

    public DocumentAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.document_attachment, this);
        mNameView = findViewById(R.id.doc_name);
        mExtView = findViewById(R.id.ext_view);
        findViewById(R.id.recording_playback_controls).setVisibility(GONE);
    }

    /**
     * @param count how many documents the message holds; more than one is shown as "name +N"
     */
    public void setAttachment(EventAttachment attachment, int count) {
        String name = attachment.getOriginalFilename();
        // Without a file name, the content type is shown instead. The name may still be null,
        // which gives an empty extension.
        if (TextUtils.isEmpty(name)) {
            name = attachment.getContentType();
        }
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // The extension is the text after the last dot, upper-cased in the root locale. For
        // example, "report.final.pdf" shows "PDF"; a name with no dot shows nothing.
        mExtView.setText(dot >= 0 ? name.substring(dot + 1).toUpperCase(Locale.ROOT) : "");
        // With 3 documents this shows "name +2".
        mNameView.setText(count > 1 ? name + " +" + (count - 1) : name);
    }
}
