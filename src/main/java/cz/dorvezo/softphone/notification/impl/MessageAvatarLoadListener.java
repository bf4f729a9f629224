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
    public final String key;
    public final StreamParty party;
    public final String title;
    public final Intent intent;
    public final String text;
    public final String tickerText;
    public final NotificationCompat.InboxStyle inboxStyle;
    public final ArrayList lines;
    public final int smallIcon;
    public final Uri soundUri;
    public final int number;
    public final int priority;
    public final int notificationId;
    public final String groupKey;
    public final int color;
    public final String channelId;

    public MessageAvatarLoadListener(CommonNotificationHandler handler, String key, StreamParty party, String title, Intent intent, String text, String tickerText, NotificationCompat.InboxStyle inboxStyle, ArrayList lines, int smallIcon, Uri soundUri, int number, int priority, int notificationId, String groupKey, int color, String channelId) {
        this.handler = handler;
        this.key = key;
        this.party = party;
        this.title = title;
        this.intent = intent;
        this.text = text;
        this.tickerText = tickerText;
        this.inboxStyle = inboxStyle;
        this.lines = lines;
        this.smallIcon = smallIcon;
        this.soundUri = soundUri;
        this.number = number;
        this.priority = priority;
        this.notificationId = notificationId;
        this.groupKey = groupKey;
        this.color = color;
        this.channelId = channelId;
    }

    @Override
    public final void onBitmapLoadFinished(Bitmap bitmap) {
        this.handler.onMessageAvatarLoaded(this.key, this.party, this.title, this.intent, this.text, this.tickerText, this.inboxStyle, this.lines, this.smallIcon, this.soundUri, this.number, this.priority, this.notificationId, this.groupKey, this.color, this.channelId, bitmap);
    }
}
