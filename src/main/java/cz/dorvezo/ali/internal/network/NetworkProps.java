/*
 * Builds a one-line text describing a network event for the log. The three factory methods decide
 * which parts are kept: the network with its capabilities, the network with its link properties,
 * or the network alone for a lost network. toString appends only the parts that are not null.
 */
package cz.dorvezo.ali.internal.network;

import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

/** A printable description of a network change, for the log. */
public final class NetworkProps {
    private final Network mNetwork;
    private final NetworkCapabilities mCapabilities;
    private final LinkProperties mProperties;

    private NetworkProps(Network network, NetworkCapabilities capabilities, LinkProperties properties) {
        mNetwork = network;
        mCapabilities = capabilities;
        mProperties = properties;
    }

    public static NetworkProps createForCapabilities(Network network, NetworkCapabilities capabilities) {
        return new NetworkProps(network, capabilities, null);
    }

    public static NetworkProps createForProperties(Network network, LinkProperties properties) {
        return new NetworkProps(network, null, properties);
    }

    public static NetworkProps createForLost(Network network) {
        return new NetworkProps(network, null, null);
    }

    @Override
    public String toString() {
        // The text begins with a space and ends with ']', e.g. " [network N, capabilities C]", so
        // a lost network prints only " [network N]".
        StringBuilder sb = new StringBuilder(" [network ").append(mNetwork);
        if (mCapabilities != null)
            sb.append(", capabilities ").append(mCapabilities);
        // Of the link properties, only the interface name, link addresses and DNS servers are
        // printed.
        if (mProperties != null)
            sb.append(", interface ").append(mProperties.getInterfaceName())
                    .append(", addresses ").append(mProperties.getLinkAddresses())
                    .append(", dns ").append(mProperties.getDnsServers());
        return sb.append(']').toString();
    }
}
