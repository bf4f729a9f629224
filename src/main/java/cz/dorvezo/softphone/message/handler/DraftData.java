package cz.dorvezo.softphone.message.handler;

import cz.dorvezo.softphone.message.data.GalleryItem;

import java.util.ArrayList;

/**
 * A conversation's saved draft: text and attachments.
 */
public class DraftData {
    private final String mText;
    private final ArrayList<GalleryItem> mAttachments;

    public DraftData(String text, ArrayList<GalleryItem> attachments) {
        mText = text;
        mAttachments = attachments;
    }

    public String getText() {
        return mText;
    }

    public ArrayList<GalleryItem> getAttachments() {
        return mAttachments;
    }
}
