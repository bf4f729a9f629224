/*
 * Builds the set of audio routes available for playback from the devices AudioManager reports, as
 * a default method for enumerators on Android M and newer.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.annotation.SuppressLint;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import cz.dorvezo.libsoftphone.data.AudioRoute;

import java.util.HashSet;

public interface AudioRouteEnumeratorApi23 extends AudioRouteEnumerator {

    @SuppressLint("NewApi")
    @Override
    default HashSet<AudioRoute> getAvailableRouteSet(AudioManager audioManager) {
        // GET_DEVICES_ALL returns both inputs and outputs; the HashSet merges duplicates, so a
        // wired headset listed as mic and output plus a USB headset gives a single Headset entry.
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);

        HashSet<AudioRoute> renderers = new HashSet<>();

        for (AudioDeviceInfo device : devices) {
            // Device types not listed, such as a built-in microphone, add nothing, and an empty
            // device list gives an empty set.
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    renderers.add(AudioRoute.Headset);
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    renderers.add(AudioRoute.BluetoothSCO);
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    renderers.add(AudioRoute.Receiver);
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE:
                    renderers.add(AudioRoute.Speaker);
                    break;
            }
        }

        return renderers;
    }
}
