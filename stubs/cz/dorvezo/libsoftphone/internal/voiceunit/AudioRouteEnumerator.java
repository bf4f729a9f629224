// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.libsoftphone.data.AudioRoute;

import java.util.HashSet;

/** Lists the audio routes the device offers now. */
public interface AudioRouteEnumerator {
    HashSet<AudioRoute> getAvailableRouteSet(AudioManager audioManager);
}
