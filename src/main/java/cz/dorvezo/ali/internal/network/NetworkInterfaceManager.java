/*
 * Coordinates up to two NetworkMonitor instances and funnels their callbacks into one delayed
 * notification to an outer listener. One monitor requests a specific transport and the other
 * watches general interfaces. Monitors call onNetworkChangeDetected on this object.
 * postUpdateMessage then schedules notifyListener 50 ms later through the task holder on
 * AndroidUtil.handler, and the pending flag stops later callbacks in that window from scheduling
 * more. enable starts the monitors and must come first, since nothing is posted while disabled.
 * disable stops the monitors and disposes the task holder.
 */
package cz.dorvezo.ali.internal.network;

import android.net.ConnectivityManager;
import android.net.Network;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.LockableVariable;
import cz.dorvezo.ali.Log;
import cz.dorvezo.commons.tasks.TaskHolder;

import java.util.Arrays;
import java.util.Collection;

public class NetworkInterfaceManager implements NetworkChangeListener {

    private final static Log LOG = new Log(NetworkInterfaceManager.class);

    // delay before the listener is notified, so that bursts of network notifications are merged
    private final static int UPDATE_MSG_DELAY_MILLIS = 50;

    /**
     * Guards enable against a second start and gates postUpdateMessage; it becomes true only after
     * both monitors are started, so callbacks fired during start are dropped.
     */
    private boolean mEnabled;
    /**
     * True from the moment a notification is scheduled until notifyListener runs; this flag is
     * what merges bursts.
     */
    private final LockableVariable<Boolean> mUpdateMessagePending;
    private final TaskHolder mTaskHolder;

    protected final ConnectivityManager mConnectivityManager;
    private NetworkChangeListener mListener;

    private NetworkMonitor mRequestedNetworkMonitor;
    private NetworkMonitor mGeneralNetworkMonitor;

    public NetworkInterfaceManager(NetworkChangeListener changeListener,
                                   Integer transportType,
                                   boolean trackGeneralInterfaces) {
        mEnabled = false;
        mUpdateMessagePending = new LockableVariable<>(false, false);
        mTaskHolder = new TaskHolder();

        mConnectivityManager = AndroidUtil.getSystemService(ConnectivityManager.class);

        mListener = changeListener;
        // A null transport type means no network is requested; a null monitor is skipped by the
        // enable and disable helpers.
        if (transportType != null)
            mRequestedNetworkMonitor = NetworkMonitor.forTransportTypeRequest(transportType, this);

        if (trackGeneralInterfaces)
            mGeneralNetworkMonitor = NetworkMonitor.forGeneralInterfaceMonitoring(this);
    }

    public void enable() {
        if (mEnabled) return;

        enable(mRequestedNetworkMonitor);
        enable(mGeneralNetworkMonitor);

        mUpdateMessagePending.unlock();
        mEnabled = true;
    }

    /**
     * Callable when not enabled: the monitors are then left alone, but the task holder is still
     * disposed and the pending flag reset.
     */
    public void disable() {
        if (mEnabled) {
            disable(mRequestedNetworkMonitor);
            disable(mGeneralNetworkMonitor);
        }

        mTaskHolder.dispose();

        if (mUpdateMessagePending.get())
            LOG.warning("Update message was pending in disable()!");
        mUpdateMessagePending.lock(false);
        mEnabled = false;
    }

    @Override
    public void onNetworkChangeDetected() {
        LOG.debug("NetworkInterfaceManager[%d@%d]: onNetworkChangeDetected", System.identityHashCode(this), Thread.currentThread().getId());
        postUpdateMessage();
    }

    private void postUpdateMessage() {
        // Example: three monitor callbacks within 10 ms. The first sees no pending message and
        // schedules one; the next two see the flag true and return. The listener therefore runs
        // once, about 50 ms after the first callback.
        boolean doPost = !mUpdateMessagePending.get() && mEnabled;
        LOG.debug("NetworkInterfaceManager[%d@%d]: postUpdateMessage; doPost: %b, mUpdateMessagePending: %s, mEnabled: %b", System.identityHashCode(this), Thread.currentThread().getId(), doPost, mUpdateMessagePending, mEnabled);
        if (!doPost)
            return;

        // Set before scheduling, so the flag already blocks further callbacks while the task is
        // queued.
        mUpdateMessagePending.set(true);

        // try to post message almost immediately but not right now
        try {
            mTaskHolder.fromRunnable(
                    this::notifyListener,
                    AndroidUtil.handler,
                    UPDATE_MSG_DELAY_MILLIS);
        } catch (IllegalStateException e) {
            LOG.warning("NetworkInterfaceManager[%d@%d]: postUpdateMessage; " + e.getMessage(), System.identityHashCode(this), Thread.currentThread().getId());
            // Clearing the flag on failure lets the next change try to post again instead of
            // staying blocked.
            mUpdateMessagePending.set(false);
        }
    }

    private void notifyListener() {
        LOG.debug("NetworkInterfaceManager[%d@%d]: notifyListener; mListener: %d; mUpdateMessagePending: %s, mEnabled: %b", System.identityHashCode(this), Thread.currentThread().getId(), System.identityHashCode(mListener), mUpdateMessagePending, mEnabled);
        // Cleared before the listener is called, so a change reported during or after the callback
        // schedules a fresh notification.
        mUpdateMessagePending.set(false);

        if (mListener != null)
            mListener.onNetworkChangeDetected();
    }

    /**
     * Asks ConnectivityManager for every current network, not only those the monitors track; the
     * result is a fixed-size list view over the returned array.
     */
    public Collection<Network> getNetworks() {
        Network[] networks = mConnectivityManager.getAllNetworks();
        return Arrays.asList(networks);
    }

    private void enable(NetworkMonitor monitor) {
        if (monitor != null)
            monitor.start();
    }

    private void disable(NetworkMonitor monitor) {
        if (monitor != null)
            monitor.stop();
    }
}
