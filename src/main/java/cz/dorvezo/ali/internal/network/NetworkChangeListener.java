/*
 * Single-method callback through which network monitors and the manager report a detected change.
 */
package cz.dorvezo.ali.internal.network;

public interface NetworkChangeListener {
    void onNetworkChangeDetected();
}
