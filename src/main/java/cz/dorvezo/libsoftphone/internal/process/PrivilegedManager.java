package cz.dorvezo.libsoftphone.internal.process;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.util.AssertUtil;
import cz.dorvezo.commons.util.ThreadUtil;
import cz.dorvezo.libsoftphone.R;

import java.util.function.Supplier;

/**
 * Provides a convenient way to control the privileged services by simply using the existing
 * PrivilegedContexts.
 *
 * The start method allows a PrivilegedContext to register itself and forces the manager to satisfy it's
 * contract.
 */
public final class PrivilegedManager {
    /**
     * NotificationOwner compares notification channel ids against this id to decide whether the
     * fallback channel is kept or deleted.
     */
    public static final String DEFAULT_CHANNEL_ID = "SDKForegroundServiceRepository";
    /**
     * Resolved once, when the class is initialized.
     */
    public static final String DEFAULT_CHANNEL_NAME = AndroidUtil.getString(R.string.dorvezo_notification_channel);
    /**
     * Every notification posted through NotificationOwner uses this id.
     */
    public static final Integer DEFAULT_NOTIFICATION_ID = 404942406;

    private final ServiceConnectionOwner mConnectionOwner;
    private final NotificationOwner mNotificationOwner;
    private final PrivilegedContextHolder mContextHolder;

    /**
     * Created lazily and only touched on the main thread, so it needs no synchronization.
     */
    private static PrivilegedManager sPrivilegedManager = null;

    public static PrivilegedManager getInstance() {
        ThreadUtil.assertMainThread();
        if (sPrivilegedManager == null) {
            sPrivilegedManager = new PrivilegedManager();
        }

        return sPrivilegedManager;
    }

    private PrivilegedManager() {
        this(AndroidUtil.getApplicationContext());
    }

    /**
     * Creates a manager independent of the shared instance, with its own notification, connection
     * and context owners.
     */
    public PrivilegedManager(@NonNull Context context) {
        ThreadUtil.assertMainThread();

        NotificationDefaultsProvider notificationDefaultsProvider = new NotificationDefaultsProvider.Builder()
                .setNotificationId(DEFAULT_NOTIFICATION_ID)
                .setChannelId(DEFAULT_CHANNEL_ID)
                .setChannelName(DEFAULT_CHANNEL_NAME)
                .build();
        mNotificationOwner = new NotificationOwner(
                context,
                ContextCompat.getSystemService(context, NotificationManager.class),
                notificationDefaultsProvider
        );
        // Order matters: the connection owner needs the notification owner, and the holder
        // registers an observer and a listener on the connection owner.
        mConnectionOwner = new ServiceConnectionOwner(context, mNotificationOwner);
        mContextHolder = new PrivilegedContextHolder(context, context.getPackageManager(), mConnectionOwner);
    }

    /**
     * Attach notification to the current process that will be fired once the privileged service has
     * been started. The notification
     * should have an icon set and a channel if targeting SDK level 26 or higher for the change to take effect.
     * <p> Passing a null notification will generate an empty notification and link it to a default
     * channel. The default channel is removed when a notification using another channel is set.
     *
     * @param notification Notification to attach to the process
     */
    public void setNotification(@Nullable Notification notification) {
        ThreadUtil.assertMainThread();
        mNotificationOwner.setNotification(notification);
    }

    /**
     * Initialize a new PrivilegedContext instance.
     * <b><font color="red">Do not call any privileged service except through the privileged context(s)
     * started by the manager.</font></b>
     *
     * @param supplier Supplier that will initialize the context;
     * @param <T> The concrete PrivilegedContext type;
     *
     * @return Initialized context, or {@code null} if it could not be started;
     * @throws Throwable in debug builds if any privilege or service cannot be satisfied;
     */
    public <T extends PrivilegedContext> T start(@NonNull Supplier<T> supplier) {
        ThreadUtil.assertMainThread();

        T context = null;

        try {
            // Debug builds rethrow any failure, including an unsupported privilege. Release builds
            // log it and return null.
            context = mContextHolder.start(supplier);
        } catch (Throwable thrw) {
            if (AssertUtil.isDebug()) {
                throw thrw;
            } else {
                LOG.error("start failed, reason: " + thrw);
            }
        }

        return context;
    }

    /**
     * Stop the ongoing context.
     *
     * @param context See {@link #start(Supplier) start}
     * */
    public void stop(@NonNull PrivilegedContext context) {
        ThreadUtil.assertMainThread();

        try {
            // Stopping an unknown context throws in debug builds; release builds only log it.
            mContextHolder.stop(context);
        } catch (Throwable thrw) {
            if (AssertUtil.isDebug()) {
                throw thrw;
            } else {
                LOG.error("stop failed, reason: " + thrw);
            }
        }
    }

    /**
     * Check whether any privileged service is currently bound.
     *
     * @return {@code true} if there is at least one bound service, {@code false} otherwise.
     */
    public boolean isActive() {
        ThreadUtil.assertMainThread();
        return mConnectionOwner.anyBound();
    }

    /**
     * Register for {@link ServiceBindingChangedListener binding updates}. No modifications should be made
     * to the provided instance, logic that should be executed when the a change was registered should be delegated
     * to the app by the SDK.
     *
     * @param changedListener Implementation used to facilitate delegation of execution
     */
    public void registerServiceBindingListener(@NonNull ServiceBindingChangedListener changedListener) {
        ThreadUtil.assertMainThread();
        // Registered alongside the holder's own listener, which handles failed binds.
        mConnectionOwner.registerListener(changedListener);
    }

    /**
     * Unregister a specific listener
     *
     * @param changedListener See {@link cz.dorvezo.libsoftphone.internal.process.PrivilegedManager#registerServiceBindingListener}
     */
    public void unregisterServiceBindingListener(@NonNull ServiceBindingChangedListener changedListener) {
        ThreadUtil.assertMainThread();
        mConnectionOwner.unregisterListener(changedListener);
    }

    private static final Log LOG = new Log(PrivilegedManager.class);
}
