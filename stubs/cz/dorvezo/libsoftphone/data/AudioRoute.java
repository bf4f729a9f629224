// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.data;

import android.media.AudioDeviceInfo;

public enum AudioRoute {
    Unselected,
    Receiver,
    Speaker,
    Headset,
    BluetoothSCO,
    BluetoothA2DP;

    public static AudioRoute fromAudioDeviceInfo(AudioDeviceInfo device) {
        if (device == null)
            return Unselected;
        switch (device.getType()) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return Receiver;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE:
                return Speaker;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return Headset;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return BluetoothSCO;
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return BluetoothA2DP;
            default:
                return Unselected;
        }
    }
}
