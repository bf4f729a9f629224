/*
 * Defines the Bluetooth routing helper along with the static checks used before touching
 * Bluetooth: whether the permission for this Android version is granted, and whether the headset
 * profile is connected. getInstance refuses with BluetoothUnavailableException when the permission
 * is missing, and otherwise creates a new BluetoothSCO bound to the given listener.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;

interface BluetoothAPI {
    static boolean isBluetoothHeadsetAvailable() {
        // Without the permission this returns false before the adapter is queried.
        if (!hasBtPermission()) {
            return  false;
        }

        boolean result = false;
        BluetoothAdapter adaptor = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, which is treated as having
        // no headset.
        if (adaptor != null) {
            result = BluetoothProfile.STATE_CONNECTED == adaptor.getProfileConnectionState(BluetoothProfile.HEADSET);
        }
        return result;
    }

    /**
     * @throws BluetoothUnavailableException if the bluetooth permission is not granted
     */
    static BluetoothAPI getInstance(BluetoothSCO.Listener listener) throws BluetoothUnavailableException {
        if(!hasBtPermission()) {
            throw new BluetoothUnavailableException();
        }
        return new BluetoothSCO(listener);
    }


    static boolean hasBtPermission() {
        // On API 30- just permission is enough
        // Bluetooth Connect Permission is requested at runtime on Android S+
        String permission =  Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                ? android.Manifest.permission.BLUETOOTH
                : android.Manifest.permission.BLUETOOTH_CONNECT;
        return AndroidUtil.checkPermission(permission);
    }

    void registerReceiver(BluetoothEventReceiver receiver);

    void startBluetoothRoute();

    void interruptBluetoothRoute();

    void restoreBluetoothRoute();

    void stopBluetoothRoute();

    void tearDown();

    boolean isBluetoothRouteInterrupted();

    boolean isBluetoothRouteStarted();

    boolean hasOnlyBluetoothWatch();

    /**
     * Callbacks default to doing nothing, so a receiver overrides only the events it needs.
     */
    abstract class BluetoothEventReceiver {
        void onBluetoothHeadsetConnected() {}

        void onBluetoothHeadsetDisconnected() {}

        void onAudioRouteStarted() {}

        void onAudioRouteStopped() {}
    }

    class BluetoothUnavailableException extends Exception {}
}
