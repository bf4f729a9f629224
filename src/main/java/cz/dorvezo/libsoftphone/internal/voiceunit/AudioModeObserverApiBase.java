package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Tracks a single pending wait. tearDown stops both the timeout and the mode listening.
 */
public abstract class AudioModeObserverApiBase {

    private final Listener mListener;
    private final AudioManager mAudioManager;

    private boolean isListening = false;

    public AudioModeObserverApiBase(Listener listener, AudioManager audioManager) {
        mListener = listener;
        mAudioManager = audioManager;
    }

    public AudioManager getAudioManager() {
        return mAudioManager;
    }


    /**
     * Starts implementation specific listener.
     * In case of API21, it means to poll the mode of the AudioManager, in case Api31, it means
     * to register listener for mode change
     */
    protected abstract void startListening();

    protected abstract void stopListening();

    /**
     * Sets delayed timeout runnable.
     * Waits for a mode change of the {@link AudioManager} (the detection depends on the api)
     *
     * @param timeout after which we give up
     */
    public void waitForModeSwitch(long timeout) {
        // Removing before posting restarts the deadline on each call. A second wait within the
        // timeout pushes the deadline out instead of adding a second timeout.
        AndroidUtil.handler.removeCallbacks(mModeSwitchTimeoutRunnable);
        AndroidUtil.handler.postDelayed(mModeSwitchTimeoutRunnable, timeout);

        // Avoids registering or polling twice when a wait is already active.
        if (!isListening) {
            startListening();
        }

        isListening = true;
    }

    private final Runnable mModeSwitchTimeoutRunnable = this::onModeSwitchTimeout;

    private void onModeSwitchTimeout() {
        // Teardown happens before the listener runs, because the listener may start a new wait
        // (forced retry) that must not be cancelled afterwards.
        tearDown();
        mListener.onAudioModeSwitchTimeout();
    }

    protected void onAudioModeChanged() {
        // When the listener returns false, listening continues and the timeout stays pending.
        if (mListener.onAudioModeSwitchDetected()) {
            tearDown();
        }
    }

    protected void tearDown() {
        AndroidUtil.handler.removeCallbacks(mModeSwitchTimeoutRunnable);
        if (isListening) {
            stopListening();
        }
        isListening = false;
    }

    public interface Listener {

        /**
         * Called at the moment when audio mode observer detects some change made in audio mode
         *
         * @return true if the audio mode is already set to desired value
         */
        boolean onAudioModeSwitchDetected();

        void onAudioModeSwitchTimeout();
    }
}
