/*
 * Holds one set of ConnectivityManager registrations whose factories fix the transport types,
 * optional capabilities and whether the network is requested or only observed. start builds a
 * NetworkRequest from those arrays and registers callbacks. Each inner NetworkCallback keeps
 * mAvailableNetworks current and forwards capability, link-property and loss events to the single
 * listener. stop unregisters everything and empties the set, and start calls it first when
 * callbacks remain, so start can be repeated.
 */
package cz.dorvezo.ali.internal.network;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Used internally by {@link NetworkInterfaceManager}. Registers itself into {@link ConnectivityManager} to request or monitor interfaces. For a <b>transport</b> request
 * (<code>TRANSPORT_CELLULAR</code> additionally requires internet capability), the network is requested. For general interface monitoring, callbacks are only registered.
 */
public class NetworkMonitor {

    private static final Log LOG = new Log(NetworkMonitor.class);

    /**
     * Filled by onAvailable and emptied by onLost and stop; the default-network callback and the
     * filtered callback share it, and the set keeps a network seen by both only once.
     */
    private Set<Network> mAvailableNetworks = new HashSet<>();
    /**
     * Every callback handed to ConnectivityManager, kept so stop can unregister each one.
     */
    private List<NetworkCallback> mRegisteredCallbacks = new ArrayList<>();

    private final ConnectivityManager mConnectivityManager = AndroidUtil.getSystemService(ConnectivityManager.class);

    /**
     * Either array may be null and is then skipped by buildRequest; the general factory passes
     * null capabilities.
     */
    private final int[] mTransportTypes;
    private final int[] mCapabilities;

    /**
     * True selects requestNetwork in start, false selects passive callback registration.
     */
    private boolean mShouldRequestNetwork;
    private NetworkChangeListener mListener;

    private NetworkMonitor(int[] transportTypes, int[] capabilities, boolean requestNetwork, NetworkChangeListener listener) {
        mTransportTypes = transportTypes;
        mCapabilities = capabilities;
        mShouldRequestNetwork = requestNetwork;
        mListener = listener;
    }

    public static NetworkMonitor forCellularRequest(NetworkChangeListener listener) {
        LOG.debug("NetworkMonitor: Creating network monitor for cellular request.");
        return new NetworkMonitor(new int[]{NetworkCapabilities.TRANSPORT_CELLULAR}, new int[]{NetworkCapabilities.NET_CAPABILITY_INTERNET}, true, listener);
    }

    public static NetworkMonitor forGeneralInterfaceMonitoring(NetworkChangeListener listener) {
        LOG.debug("NetworkMonitor: Creating network monitor for general interface monitoring.");
        int[] transportTypes = new int[]{NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_VPN};
        return new NetworkMonitor(transportTypes, null, false, listener);
    }

    public static NetworkMonitor forTransportTypeRequest(int transportType, NetworkChangeListener listener) {
        // Cellular goes to its own factory so the request also demands internet capability; every
        // other transport gets no capability.
        if (transportType == NetworkCapabilities.TRANSPORT_CELLULAR) {
            return forCellularRequest(listener);
        }

        LOG.debug("NetworkMonitor: Creating network monitor for transport type " + transportType + " request.");
        return new NetworkMonitor(new int[]{transportType}, null, true, listener);
    }

    /**
     * Returns the live set itself, so callers see later additions and removals.
     */
    public Collection<Network> getNetworks() {
        return mAvailableNetworks;
    }

    /**
     * Example: the cellular factory yields a request with NET_CAPABILITY_INTERNET and
     * TRANSPORT_CELLULAR; the general factory yields one with four transports and no added
     * capability.
     */
    private NetworkRequest buildRequest() {
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();

        if (mCapabilities != null) {
            for (int capability : mCapabilities) {
                requestBuilder.addCapability(capability);
            }
        }

        if (mTransportTypes != null) {
            for (int transportType : mTransportTypes) {
                requestBuilder.addTransportType(transportType);
            }
        }

        return requestBuilder.build();
    }

    public void start() {
        LOG.debug("NetworkMonitor[%d@%d]: start", System.identityHashCode(this), Thread.currentThread().getId());

        // Unregisters earlier callbacks first so a second start does not leave duplicate
        // registrations.
        if (!mRegisteredCallbacks.isEmpty()) stop();
        NetworkCallback callback = new NetworkCallback(false);
        if (mShouldRequestNetwork) {
            mConnectivityManager.requestNetwork(buildRequest(), callback);
        } else {
            mConnectivityManager.registerNetworkCallback(buildRequest(), callback);

            // Default-network callbacks need API 24 or later; below that only the filtered
            // callback is registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NetworkCallback defaultCallback = new NetworkCallback(true);
                mConnectivityManager.registerDefaultNetworkCallback(defaultCallback);
                mRegisteredCallbacks.add(defaultCallback);
            }
        }
        // Added after the default callback, so in monitoring mode the list holds the default
        // callback first.
        mRegisteredCallbacks.add(callback);
    }

    public void stop() {
        LOG.debug("NetworkMonitor[%d@%d]: stop", System.identityHashCode(this), Thread.currentThread().getId());
        for (ConnectivityManager.NetworkCallback callback : mRegisteredCallbacks) {
            mConnectivityManager.unregisterNetworkCallback(callback);
        }
        mRegisteredCallbacks.clear();
        // Cleared because no callback remains to report later losses.
        mAvailableNetworks.clear();
    }

    private void triggerChangeListener() {
        LOG.debug("NetworkMonitor[%d@%d]: triggerChangeListener; mListener: %d", System.identityHashCode(this), Thread.currentThread().getId(), System.identityHashCode(mListener));
        mListener.onNetworkChangeDetected();
    }

    private class NetworkCallback extends ConnectivityManager.NetworkCallback {
        /**
         * Marks the callback registered through registerDefaultNetworkCallback; it only changes
         * log prefixes and levels.
         */
        private final boolean mIsDefault;

        NetworkCallback(boolean isDefault) {
            mIsDefault = isDefault;
        }

        @Override
        public void onAvailable(Network net) {
            logMessage("Network available " + mConnectivityManager.getNetworkInfo(net), true);
            // Only records the network; no listener call is made here.
            mAvailableNetworks.add(net);
        }

        @Override
        public void onCapabilitiesChanged(Network net, NetworkCapabilities capabilities) {
            logMessage("onCapabilitiesChanged" + NetworkProps.createForCapabilities(net, capabilities));
            triggerChangeListener();
        }

        @Override
        public void onLinkPropertiesChanged(Network net, LinkProperties linkProperties) {
            logMessage("onLinkPropertiesChanged" + NetworkProps.createForProperties(net, linkProperties));
            triggerChangeListener();
        }

        @Override
        public void onLost(Network net) {
            logMessage("onLost" + NetworkProps.createForLost(net), true);
            // Removed before notifying, so getNetworks no longer includes the network when the
            // listener runs.
            mAvailableNetworks.remove(net);
            triggerChangeListener();
        }

        private void logMessage(String msg) {
            logMessage(msg, false);
        }

        /**
         * Example: the default callback logging onLost produces a message prefixed
         * DefaultNetworkMonitor at info level; the same message from the filtered callback has no
         * prefix and goes to debug.
         */
        private void logMessage(String msg, boolean asInfoIfDefault) {
            msg = String.format(Locale.ROOT, "%sNetworkMonitor[%d@%d]: %s", (mIsDefault ? "Default" : ""), System.identityHashCode(NetworkMonitor.this), Thread.currentThread().getId(), msg);
            if (mIsDefault && asInfoIfDefault) LOG.info(msg);
            else LOG.debug(msg);
        }
    }

}
