/*
 * Keeps the Bluetooth and speakerphone switching of the older implementation but answers route
 * enumeration with its own AudioRouteEnumeratorApi23 behavior, replacing the fixed receiver,
 * speaker and SCO set.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.ali.Log;

public class AudioRouteManagerApi23Impl extends AudioRouteManagerApi21Impl implements BluetoothSCO.Listener, AudioRouteEnumeratorApi23 {
    private static final Log LOG = new Log(AudioRouteManagerApi23Impl.class);

    public AudioRouteManagerApi23Impl(AudioManager am, ApiListener listener) {
        super(am, listener);
    }

    @Override
    protected AudioRouteEnumerator getAudioRouteEnumerator() {
        return this;
    }

}
