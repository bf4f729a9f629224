/*
 * Detects audio mode changes by reading getMode every 150 ms on AndroidUtil.handler while
 * listening, and calls onAudioModeChanged whenever the value differs from the previous read.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Detects audio mode changes by periodically polling the {@link AudioManager} mode
 */
public class AudioModeObserverApi21Impl extends AudioModeObserverApiBase {
    private static final int POLLING_INTERVAL_MILLIS = 150;
    private boolean mRunning = false;
    private boolean mScheduled = false;
    /**
     * Starts at MODE_INVALID and is not reset on stop, so each comparison uses the last mode seen.
     */
    private int mCurrentAudioMode = AudioManager.MODE_INVALID;

    private final Runnable mUpdateCallback = () -> {
        // Cleared first so schedule can post again; if onAudioModeChanged tore the observer down,
        // mRunning is false and schedule ends the loop.
        mScheduled = false;

        int mode = getAudioManager().getMode();
        if (mode != mCurrentAudioMode) {
            onAudioModeChanged();
        }
        mCurrentAudioMode = mode;

        schedule();
    };

    public AudioModeObserverApi21Impl(Listener listener, AudioManager audioManager) {
        super(listener, audioManager);
    }

    @Override
    protected void startListening() {
        mRunning = true;
        schedule();
    }

    @Override
    protected void stopListening() {
        mRunning = false;
        AndroidUtil.handler.removeCallbacks(mUpdateCallback);
        mScheduled = false;
    }

    private void schedule() {
        if (!mRunning) {
            return;
        }

        // Prevents a second pending callback when startListening runs while one is already posted.
        if (mScheduled) {
            return;
        }

        AndroidUtil.handler.postDelayed(mUpdateCallback, POLLING_INTERVAL_MILLIS);
        mScheduled = true;
    }
}
