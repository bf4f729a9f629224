package cz.dorvezo.softphone.notification.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.softphone.notification.channel.ChannelIntent;

import java.util.ArrayList;

/**
 * Finishes building a notification once its bitmap has been loaded.
 */
public final class CallAvatarLoadListener implements ImageLoader.BitmapLoadListener {
    public final CommonNotificationHandler handler;
    public final String key;
    public final StreamParty party;
    public final Context context;
    public final Class activityClass;
    public final String action;
    public final Bundle extras;
    public final String title;
    public final String text;
    public final String tickerText;
    public final NotificationCompat.InboxStyle inboxStyle;
    public final ArrayList lines;
    public final Uri soundUri;
    public final int smallIcon;
    public final int number;
    public final boolean autoCancel;
    public final boolean onlyAlertOnce;
    public final int priority;
    public final PendingIntent deleteIntent;
    public final String groupKey;
    public final ChannelIntent channelIntent;

    public CallAvatarLoadListener(CommonNotificationHandler handler, String key, StreamParty party, Context context, Class activityClass, String action, Bundle extras, String title, String text, String tickerText, NotificationCompat.InboxStyle inboxStyle, ArrayList lines, Uri soundUri, int smallIcon, int number, boolean autoCancel, boolean onlyAlertOnce, int priority, PendingIntent deleteIntent, String groupKey, ChannelIntent channelIntent) {
        this.handler = handler;
        this.key = key;
        this.party = party;
        this.context = context;
        this.activityClass = activityClass;
        this.action = action;
        this.extras = extras;
        this.title = title;
        this.text = text;
        this.tickerText = tickerText;
        this.inboxStyle = inboxStyle;
        this.lines = lines;
        this.soundUri = soundUri;
        this.smallIcon = smallIcon;
        this.number = number;
        this.autoCancel = autoCancel;
        this.onlyAlertOnce = onlyAlertOnce;
        this.priority = priority;
        this.deleteIntent = deleteIntent;
        this.groupKey = groupKey;
        this.channelIntent = channelIntent;
    }

    @Override
    public final void onBitmapLoadFinished(Bitmap bitmap) {
        this.handler.onCallAvatarLoaded(this.key, this.party, this.context, this.activityClass, this.action, this.extras, this.title, this.text, this.tickerText, this.inboxStyle, this.lines, this.soundUri, this.smallIcon, this.number, this.autoCancel, this.onlyAlertOnce, this.priority, this.deleteIntent, this.groupKey, this.channelIntent, bitmap);
    }
}
