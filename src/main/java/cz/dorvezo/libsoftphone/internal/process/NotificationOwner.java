/*
 * Keeps the notification that represents this process in a LiveData. When none is given, or one
 * without a small icon, it substitutes a quiet placeholder, and it keeps the default notification
 * channel in step with whichever notification is current. setNotification validates the
 * notification, syncs the channel on API 26+, then publishes it. getNotification installs the
 * placeholder on the first read, so observers always receive a value. Every descriptor and every
 * notify call uses the single notification id from the defaults provider. MutableLiveData.setValue
 * requires the main thread, so setNotification and a first getNotification must run there.
 */
package cz.dorvezo.libsoftphone.internal.process;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.R;

import java.util.Objects;

/**
 * Handles the {@link Notification Notifications} that provide the necessary context for the privileged contexts
 * ongoing in the bundle process in the foreground.
 */
final class NotificationOwner {

    /**
     * Effective notification descriptor
     */
    public interface NotificationInfo {
        /**
         * Get notification id
         *
         * @return Unique identifier of the notification
         */
        Integer getId();

        /**
         * Get notification object
         *
         * @return Notification
         */
        Notification getNotification();

        /**
         * Rejects a null id or notification with a NullPointerException carrying the given
         * message. Otherwise returns an anonymous descriptor that captures both values.
         */
        static NotificationInfo of(Integer id, Notification notification) {
            Objects.requireNonNull(id, "id is null");
            Objects.requireNonNull(notification, "notification is null");

            return new NotificationInfo() {
                @Override
                public Integer getId() {
                    return id;
                }

                @Override
                public Notification getNotification() {
                    return notification;
                }
            };
        }
    }

    /**
     * Current descriptor. It stays empty until the first setNotification or getNotification call.
     */
    private final MutableLiveData<NotificationInfo> mNotification = new MutableLiveData<>();

    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private final NotificationDefaultsProvider mNotificationDefaultsProvider;

    public NotificationOwner(
            Context context,
            NotificationManager notificationManager,
            NotificationDefaultsProvider notificationDefaultsProvider
    ) {
        mContext = context;
        mNotificationManager = notificationManager;
        mNotificationDefaultsProvider = notificationDefaultsProvider;
    }

    /**
     * Validation runs first so the channel sync sees the notification that is actually published.
     * For example, a null argument becomes the placeholder on the default channel, and the default
     * channel is then created.
     */
    public void setNotification(Notification notification) {
        NotificationOwner.NotificationInfo info = getValidNotification(notification);

        syncChannel(info.getNotification());

        mNotification.setValue(info);
    }

    /**
     * Lazy default: a read before anything was set calls setNotification(null), so the returned
     * LiveData already holds the placeholder.
     */
    public LiveData<NotificationInfo> getNotification() {
        if (mNotification.getValue() == null) {
            setNotification(null);
        }

        return mNotification;
    }

    /**
     * Posts the given notification as is, skipping the validation in setNotification, under the
     * default id. Because the id is shared, a later post replaces the earlier one.
     */
    public void notify(Notification notification) {
        mNotificationManager.notify(mNotificationDefaultsProvider.getNotificationId(), notification);
    }

    /**
     * Wrap the given notification into a descriptor. A null notification, or one without a small icon,
     * is replaced by an empty notification linked to the default channel.
     *
     * @param notification Notification to wrap
     */
    private NotificationOwner.NotificationInfo getValidNotification(Notification notification) {
        if (notification == null) {
            return createInfo(buildEmptyNotification());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notification.getSmallIcon() == null) {
            LOG.error("Cannot fire notification without a small icon");
            return createInfo(buildEmptyNotification());
        } else {
            return createInfo(notification);
        }
    }

    private void syncChannel(Notification notification) {
        // Notification channels exist only from API 26, so older devices skip the sync entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The default channel exists only while the current notification uses it.
            if (mNotificationDefaultsProvider.getChannelId().equals(notification.getChannelId())) {
                createDefaultNotificationChannel();
            } else {
                removeDefaultNotificationChannel();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createDefaultNotificationChannel() {
        String channelId = mNotificationDefaultsProvider.getChannelId();
        String channelName = mNotificationDefaultsProvider.getChannelName();
        // Low importance, together with disabled lights, vibration, sound and badge, keeps the
        // fallback channel quiet.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel fallbackChannel = new NotificationChannel(channelId, channelName, importance);
        fallbackChannel.enableLights(false);
        fallbackChannel.enableVibration(false);
        fallbackChannel.setSound(null, null);
        fallbackChannel.setShowBadge(false);
        mNotificationManager.createNotificationChannel(fallbackChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void removeDefaultNotificationChannel() {
        String channelId = mNotificationDefaultsProvider.getChannelId();
        mNotificationManager.deleteNotificationChannel(channelId);
    }

    /**
     * The id always comes from the defaults provider, whatever notification is wrapped.
     */
    private NotificationInfo createInfo(Notification note) {
        return NotificationInfo.of(
                mNotificationDefaultsProvider.getNotificationId(),
                note
        );
    }

    @NonNull
    private Notification buildEmptyNotification() {
        Notification.Builder builder;

        // On API 26+ the placeholder is tied to the default channel id, which is what makes
        // syncChannel create that channel for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(mContext, mNotificationDefaultsProvider.getChannelId());
        } else {
            // noinspection deprecation
            builder = new Notification.Builder(mContext);
        }

        // A small icon is set so the placeholder itself passes the icon check in
        // getValidNotification.
        builder.setSmallIcon(R.drawable.small_icon_dummy);
        return builder.build();
    }

    private static final Log LOG = new Log(NotificationOwner.class);
}
