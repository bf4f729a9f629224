/*
 * Base for managers that enumerate routes through AudioRouteEnumeratorApi23 and watch the
 * AudioManager's device list. Between registerListeners and unregisterListeners, any audio device
 * added or removed is reported as a change in available routes.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

public abstract class AudioRouteManagerWithDeviceCallback extends AudioRouteManagerApiBase implements AudioRouteEnumeratorApi23 {
    /**
     * A single callback instance is kept so that unregisterListeners removes the same object that
     * registerListeners added.
     */
    final AudioDeviceCallback mAudioDeviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            notifyAvailableRoutesChanged();
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            notifyAvailableRoutesChanged();
        }
    };

    public AudioRouteManagerWithDeviceCallback(AudioManager am, ApiListener listener) {
        super(am, listener);
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void unregisterListeners() {
        getAudioManager().unregisterAudioDeviceCallback(mAudioDeviceCallback);
    }

    @Override
    public void registerListeners() {
        getAudioManager().registerAudioDeviceCallback(mAudioDeviceCallback, null);
    }

    @Override
    protected final AudioRouteEnumerator getAudioRouteEnumerator() {
        return this;
    }
}
