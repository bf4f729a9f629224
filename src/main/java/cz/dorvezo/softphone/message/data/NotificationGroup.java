package cz.dorvezo.softphone.message.data;

import androidx.core.app.NotificationCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.StreamParty;

/**
 * One conversation's messages in a grouped message notification.
 */
public class NotificationGroup {
    private final NotificationCompat.InboxStyle mStyle;
    private final String mTitle;
    private final String mText;
    private final String mStreamKey;
    private final StreamParty mStreamParty;
    private int mCount = 1;

    public NotificationGroup(NotificationCompat.InboxStyle style, String title, String text,
                             String streamKey, StreamParty streamParty) {
        mStyle = style;
        mTitle = title;
        mText = text;
        mStreamKey = streamKey;
        mStreamParty = streamParty;
    }

    public void incrementCount() {
        mCount++;
    }

    public NotificationCompat.InboxStyle getStyle() {
        return mStyle;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The message itself, or the number of messages once there are more. */
    public String getText() {
        return mCount > 1 ? AndroidUtil.getString(R.plurals.messages, mCount) : mText;
    }

    public String getStreamKey() {
        return mStreamKey;
    }

    public StreamParty getStreamParty() {
        return mStreamParty;
    }
}
