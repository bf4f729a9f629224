/*
 * Carries every argument of a message notification across an asynchronous avatar load. The values
 * are captured in final fields at construction. onBitmapLoadFinished then forwards them, unchanged
 * and with the bitmap added last, to CommonNotificationHandler.onMessageAvatarLoaded, which
 * finishes the notification.
 */
package cz.dorvezo.softphone.notification.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.event.StreamParty;

import java.util.ArrayList;

/**
 * Finishes building a notification once its bitmap has been loaded.
 */
public final class MessageAvatarLoadListener implements ImageLoader.BitmapLoadListener {
    public final CommonNotificationHandler handler;
    public final String transportUri;
    public final StreamParty party;
    public final String accountId;
    public final Intent intent;
    public final String title;
    public final String text;
    public final NotificationCompat.InboxStyle style;
    public final ArrayList actions;
    /**
     * Passed through untouched as an int of notification default flags.
     */
    public final int defaults;
    public final Uri sound;
    public final int id;
    public final int smallIcon;
    public final int priority;
    public final String category;
    /**
     * The number of messages the notification stands for, forwarded as is.
     */
    public final int messageCount;
    public final String contactUri;

    /**
     * References are stored, not copied: the intent, style and actions list remain shared with the
     * caller until the callback uses them.
     */
    public MessageAvatarLoadListener(CommonNotificationHandler handler, String transportUri, StreamParty party, String accountId, Intent intent, String title, String text, NotificationCompat.InboxStyle style, ArrayList actions, int defaults, Uri sound, int id, int smallIcon, int priority, String category, int messageCount, String contactUri) {
        this.handler = handler;
        this.transportUri = transportUri;
        this.party = party;
        this.accountId = accountId;
        this.intent = intent;
        this.title = title;
        this.text = text;
        this.style = style;
        this.actions = actions;
        this.defaults = defaults;
        this.sound = sound;
        this.id = id;
        this.smallIcon = smallIcon;
        this.priority = priority;
        this.category = category;
        this.messageCount = messageCount;
        this.contactUri = contactUri;
    }

    @Override
    public final void onBitmapLoadFinished(Bitmap bitmap) {
        // Must stay in step with onMessageAvatarLoaded's parameter order. Any field added here has
        // to be added there too.
        this.handler.onMessageAvatarLoaded(this.transportUri, this.party, this.accountId, this.intent, this.title, this.text, this.style, this.actions, this.defaults, this.sound, this.id, this.smallIcon, this.priority, this.category, this.messageCount, this.contactUri, bitmap);
    }
}
