/*
 * Detects audio mode changes through the system OnModeChangedListener, with callbacks delivered on
 * the main executor, for Android S and newer.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;

public class AudioModeObserverApi31Impl extends AudioModeObserverApiBase implements AudioManager.OnModeChangedListener {

    public AudioModeObserverApi31Impl(Listener listener, AudioManager audioManager) {
        super(listener, audioManager);
    }

    @Override
    protected void startListening() {
        getAudioManager().addOnModeChangedListener(AndroidUtil.getContext().getMainExecutor(), this);
    }

    @Override
    protected void stopListening() {
        getAudioManager().removeOnModeChangedListener(this);
    }

    @Override
    public void onModeChanged(int mode) {
        // The new mode is ignored, because the listener rereads AudioManager to compare it with
        // its target.
        onAudioModeChanged();
    }
}
