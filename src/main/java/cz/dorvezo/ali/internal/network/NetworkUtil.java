/*
 * Static helpers around ConnectivityManager. They build fresh snapshots of interfaces and name
 * servers, look up network handles by address or for the default network, and decide whether to
 * bind a socket to a network. Each call fetches the service and the current network list anew, so
 * no state is kept between calls. resolveNetworkTransport picks one transport from a network's
 * capabilities and is also what NetworkSnapshot filters on; getTransportName turns a transport
 * into a log label.
 */
package cz.dorvezo.ali.internal.network;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class NetworkUtil {
    private static final Log LOG = new Log(NetworkUtil.class);

    /**
     * Builds the snapshot in the order getAllNetworks returns; buildNetworkSnapshot then moves the
     * active network to the front.
     */
    private static NetworkSnapshot getNetworkSnapshot() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        Collection<Network> networks = Arrays.asList(connectivityManager.getAllNetworks());
        return NetworkSnapshot.buildNetworkSnapshot(connectivityManager, networks);
    }

    @JNI
    public static ArrayList<NetworkSnapshot.InterfaceInfo> getNetworkInterfaces() {
        // Each of these two calls builds its own snapshot, so an interface list and a name-server
        // list fetched back to back can reflect different network states.
        return getNetworkSnapshot().getNetworkInterfaces();
    }

    @JNI
    public static ArrayList<InetAddress> getNameServers() {
        return getNetworkSnapshot().getNameServers();
    }

    @JNI
    public static boolean shouldSetSocketNetwork(InetAddress boundAddress) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        ConnectivityManager connectivityManager = getConnectivityManager();
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // We are connected to wifi. Cellular transport is possible only when the requested address is bound to a cellular network.

                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                        if (linkProperties != null) {
                            for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                                if ((linkAddress.getAddress()).equals(boundAddress)) {
                                    LOG.info("Desired local address belongs to network with cellular transport.");
                                    return true;
                                }
                            }
                        }
                    }
                }
            } else {
                // The default network is not wifi, so the socket network is left unset.
                return false;
            }

        } else {
            // Reached when there is no active network or it is not CONNECTED; execution then falls
            // through to false.
            LOG.warning("Default network is in strange state, we shouldn't set socket network!");
        }
        return false;
    }

    @JNI
    public static long getNetworkHandle(InetAddress interfaceAddress) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0L;
        }

        ConnectivityManager connectivityManager = getConnectivityManager();

        for (Network network : connectivityManager.getAllNetworks()) {
            LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
            if (linkProperties != null) {
                for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                    if (linkAddress.getAddress().equals(interfaceAddress)) {
                        LOG.debug("Found network handle for interface address %s", interfaceAddress.toString());
                        return network.getNetworkHandle();
                    }
                }
            }
        }

        LOG.warning("Failed to find network handle for interface address %s", interfaceAddress.toString());
        return 0L;
    }

    /**
     * Returns 0 below API 23 or without an active network, the same value getNetworkHandle uses
     * for no match.
     */
    public static long getDefaultNetworkHandle() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0L;
        }

        ConnectivityManager connectivityManager = getConnectivityManager();
        Network defaultNetwork = connectivityManager.getActiveNetwork();
        if (defaultNetwork == null) {
            LOG.warning("No default network available!");
            return 0L;
        }
        LOG.debug("Returning default network %s", connectivityManager.getNetworkInfo(defaultNetwork));
        return defaultNetwork.getNetworkHandle();
    }

    /**
     * The check order sets priority when several transports are present: VPN over cellular
     * resolves to VPN, and Wi-Fi wins over Ethernet and cellular. Any other transport, such as
     * Bluetooth, gives null.
     */
    public static Integer resolveNetworkTransport(NetworkCapabilities capabilities) {
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return NetworkCapabilities.TRANSPORT_VPN;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkCapabilities.TRANSPORT_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkCapabilities.TRANSPORT_ETHERNET;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkCapabilities.TRANSPORT_CELLULAR;
        }

        return null;
    }

    public static boolean is464XLATAddress(InetAddress address) {
        return address instanceof Inet4Address
                && (address.getAddress()[0] & 0xFF) == 192
                && (address.getAddress()[1] & 0xFF) == 0
                && (address.getAddress()[2] & 0xFF) == 0
                && (address.getAddress()[3] & 0xFF) == 4;
    }

    public static ConnectivityManager getConnectivityManager() {
        return AndroidUtil.getSystemService(ConnectivityManager.class);
    }

    /**
     * Unlisted values map to UNKNOWN; Bluetooth, Wi-Fi Aware and LoWPAN have names here although
     * resolveNetworkTransport never returns them.
     */
    public static String getTransportName(int transport) {
        switch(transport) {
            case NetworkCapabilities.TRANSPORT_CELLULAR:
                return "CELLULAR";
            case NetworkCapabilities.TRANSPORT_WIFI:
                return "WIFI";
            case NetworkCapabilities.TRANSPORT_BLUETOOTH:
                return "BLUETOOTH";
            case NetworkCapabilities.TRANSPORT_ETHERNET:
                return "ETHERNET";
            case NetworkCapabilities.TRANSPORT_VPN:
                return "VPN";
            case NetworkCapabilities.TRANSPORT_WIFI_AWARE:
                return "WIFI_AWARE";
            case NetworkCapabilities.TRANSPORT_LOWPAN:
                return "LOWPAN";
            default:
                return "UNKNOWN";
        }
    }
}
