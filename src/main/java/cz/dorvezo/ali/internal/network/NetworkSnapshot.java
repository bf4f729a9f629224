/*
 * Builds a point-in-time view of connected networks. buildNetworkSnapshot orders the networks with
 * the active one first and filters out unusable ones. It emits one InterfaceInfo per
 * non-link-local address plus a deduplicated, ordered name-server list. extractNameServers adds
 * each network's servers to a shared ordered set, so server order follows network order. The
 * snapshot holds the two resulting lists, and Provider lets other code supply one.
 */
package cz.dorvezo.ali.internal.network;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public class NetworkSnapshot {
    private static final Log LOG = new Log(NetworkSnapshot.class);

    public interface Provider {
        NetworkSnapshot getNetworkSnapshot();
    }

    private ArrayList<InterfaceInfo> mNetworkInterfaces;
    private ArrayList<InetAddress> mNameServers;

    /**
     * Stores the lists as given; the getters return these same list objects.
     */
    public NetworkSnapshot(ArrayList<InetAddress> nameServers, ArrayList<InterfaceInfo> networkInterfaces) {
        mNetworkInterfaces = networkInterfaces;
        mNameServers = nameServers;
    }

    public ArrayList<InterfaceInfo> getNetworkInterfaces() {
        return mNetworkInterfaces;
    }

    public ArrayList<InetAddress> getNameServers() {
        return mNameServers;
    }

    /**
     * Example: networks [cell, wifi] with wifi active become [wifi, cell]; if the active network
     * is not in the collection, the given order stays.
     */
    public static NetworkSnapshot buildNetworkSnapshot(ConnectivityManager connectivityManager, Collection<Network> networks) {
        // NOTE: Collection<Network> shouldn't be a set since we want to iterate from the most-prioritized networks
        ArrayList<InterfaceInfo> resolvedInterfaces = new ArrayList<>();
        LinkedHashSet<InetAddress> resolvedNameServers = new LinkedHashSet<>();

        Network defaultNetwork = null;
        // The active network is only looked up above API 23; on older levels the input order is
        // kept as is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            defaultNetwork = connectivityManager.getActiveNetwork();
        }
        if (defaultNetwork != null && networks.contains(defaultNetwork)) {
            // LinkedHashSet keeps insertion order and drops the second copy of the default network
            // when the rest are added.
            LinkedHashSet<Network> sortedNetworks = new LinkedHashSet<>();
            sortedNetworks.add(defaultNetwork);
            sortedNetworks.addAll(networks);
            networks = sortedNetworks;
        }

        for (Network network : networks) {
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(network);
            LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
            NetworkCapabilities netCapabilities = connectivityManager.getNetworkCapabilities(network);

            // Networks missing any of the three lookups are skipped without logging.
            if (netInfo == null || linkProperties == null || netCapabilities == null)
                continue;

            // The network has to be connected.
            if (!netInfo.isConnected())
                continue;

            String name = linkProperties.getInterfaceName();
            // Below API 23 every entry gets handle 0.
            long networkHandle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? network.getNetworkHandle() : 0;
            Integer transport = NetworkUtil.resolveNetworkTransport(netCapabilities);

            if (name == null) {
                LOG.warning("Ignoring unknown network + " + netInfo.toString());
                continue;
            }

            // resolveNetworkTransport returns null for transports other than VPN, Wi-Fi, Ethernet
            // and cellular.
            if (transport == null) {
                LOG.debug("Ignoring network with unsupported transport: " + netInfo.toString());
                continue;
            }

            // If it is a cellular network, it must have internet capability. All of the other types are allowed to have it missing.
            if (transport == NetworkCapabilities.TRANSPORT_CELLULAR && !netCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                LOG.debug("Ignoring mobile network without internet capability: " + netInfo.toString());
                continue;
            }

            // Name servers are collected before addresses, so a usable network with only
            // link-local addresses still contributes its DNS servers.
            extractNameServers(linkProperties, resolvedNameServers);

            // One entry per address: a network with one IPv4 and one global IPv6 address yields
            // two InterfaceInfo objects sharing name, transport and handle.
            for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                if (linkAddress.getAddress().isLinkLocalAddress())
                    continue;

                // The prefix length is at most 128, so the cast to short keeps its value.
                InterfaceInfo ii = new InterfaceInfo(
                        name,
                        transport,
                        networkHandle,
                        linkAddress.getAddress(),
                        (short) linkAddress.getPrefixLength());

                resolvedInterfaces.add(ii);
            }
        }
        ArrayList<InetAddress> resolvedNamesList = new ArrayList<>(resolvedNameServers);
        return new NetworkSnapshot(resolvedNamesList, resolvedInterfaces);
    }

    /**
     * Example: servers [v6 A, v4 B] on the first network and [v4 B, v4 C] on the second give B, A,
     * C. IPv4 servers are added first for each network, and the set keeps each server's first
     * occurrence.
     */
    private static void extractNameServers(LinkProperties linkProperties, LinkedHashSet<InetAddress> uniqueNameServers) {
        ArrayList<InetAddress> ipv6NameServers = new ArrayList<>();
        ArrayList<InetAddress> ipv4NameServers = new ArrayList<>();
        for (InetAddress nameServer: linkProperties.getDnsServers()) {
            if (nameServer instanceof Inet4Address) {
                ipv4NameServers.add(nameServer);
            } else {
                ipv6NameServers.add(nameServer);
            }
        }

        uniqueNameServers.addAll(ipv4NameServers);
        uniqueNameServers.addAll(ipv6NameServers);
    }


    /**
     * Holder of one address on one interface; fields are set only in the constructor.
     */
    public static class InterfaceInfo {
        private String name;
        private int transport;
        private long networkHandle;
        private InetAddress address;
        private short mask;

        public InterfaceInfo(String name, int transport, long networkHandle, InetAddress address, short mask) {
            this.name = name;
            this.transport = transport;
            this.networkHandle = networkHandle;
            this.address = address;
            this.mask = mask;
        }

        @JNI
        public String getName() { return name; }

        @JNI
        public int getTransport() {return transport; }

        public long getNetworkHandle() { return networkHandle; }

        @JNI
        public InetAddress getAddress() {
            return address;
        }

        @JNI
        public short getMask() {
            return mask;
        }
    }
}
