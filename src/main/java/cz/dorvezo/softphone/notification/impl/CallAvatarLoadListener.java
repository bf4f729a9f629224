/*
 * Holds every argument needed to finish a call notification while the caller's avatar bitmap is
 * loaded through ImageLoader. The constructor captures them all in final fields. When
 * onBitmapLoadFinished fires, it hands them back unchanged to
 * CommonNotificationHandler.onCallAvatarLoaded, together with the loaded bitmap, so the build
 * continues in that handler. The class keeps no other state and decides nothing; it only carries
 * the values from the point where loading starts to the callback.
 */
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
    /**
     * The handler that receives the callback and builds the notification from these values.
     */
    public final CommonNotificationHandler handler;
    public final String transportUri;
    public final StreamParty party;
    public final Context context;
    public final Class activityClass;
    public final String action;
    public final Bundle bundle;
    public final String title;
    public final String verbose;
    public final String ticker;
    public final NotificationCompat.InboxStyle style;
    /**
     * Raw ArrayList, so the element type is not fixed by this declaration; the list is passed on
     * as it is.
     */
    public final ArrayList actions;
    public final Uri sound;
    public final int id;
    public final int smallIconResId;
    public final boolean ongoing;
    public final boolean autoCancel;
    public final int priority;
    public final PendingIntent fullScreenIntent;
    public final String category;
    public final ChannelIntent channelIntent;

    /**
     * Only the references are copied. The bundle, style and actions list stay shared with the
     * caller, so any change the caller makes to them before the bitmap arrives is seen by the
     * handler.
     */
    public CallAvatarLoadListener(CommonNotificationHandler handler, String transportUri, StreamParty party, Context context, Class activityClass, String action, Bundle bundle, String title, String verbose, String ticker, NotificationCompat.InboxStyle style, ArrayList actions, Uri sound, int id, int smallIconResId, boolean ongoing, boolean autoCancel, int priority, PendingIntent fullScreenIntent, String category, ChannelIntent channelIntent) {
        this.handler = handler;
        this.transportUri = transportUri;
        this.party = party;
        this.context = context;
        this.activityClass = activityClass;
        this.action = action;
        this.bundle = bundle;
        this.title = title;
        this.verbose = verbose;
        this.ticker = ticker;
        this.style = style;
        this.actions = actions;
        this.sound = sound;
        this.id = id;
        this.smallIconResId = smallIconResId;
        this.ongoing = ongoing;
        this.autoCancel = autoCancel;
        this.priority = priority;
        this.fullScreenIntent = fullScreenIntent;
        this.category = category;
        this.channelIntent = channelIntent;
    }

    @Override
    public final void onBitmapLoadFinished(Bitmap bitmap) {
        // The arguments follow the constructor's order, with the bitmap added last. Adding a field
        // means changing this constructor, this call and the handler method's signature together.
        this.handler.onCallAvatarLoaded(this.transportUri, this.party, this.context, this.activityClass, this.action, this.bundle, this.title, this.verbose, this.ticker, this.style, this.actions, this.sound, this.id, this.smallIconResId, this.ongoing, this.autoCancel, this.priority, this.fullScreenIntent, this.category, this.channelIntent, bitmap);
    }
}
