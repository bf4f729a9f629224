// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.network;

public enum Network {
    None,
    Wifi,
    Cellular
}
