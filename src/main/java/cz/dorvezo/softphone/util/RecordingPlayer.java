/*
 * Holds at most one MediaPlayer and the uri it plays, as a runtime service. play either resumes
 * the paused player for the same uri or stops the current source and prepares a new one. stop
 * either pauses, keeping player and source, or releases both. Listeners hear every change as the
 * source plus whether it now plays, including on completion and when the service stops.
 */
package cz.dorvezo.softphone.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.ServiceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Plays call recordings and voice messages, one at a time.
 */
public class RecordingPlayer extends ServiceManager.RuntimeService {
    private static final Log LOG = new Log(RecordingPlayer.class);

    public interface Listener {
        void onPlaybackChanged(Uri source, boolean playing);
    }

    /**
     * A set, so adding a listener twice registers it once. Callbacks iterate over a copy, so a
     * listener may remove itself while being notified.
     */
    private final Set<Listener> mListeners = new HashSet<>();
    /**
     * mPlayer and mSource are set together in play and cleared together by stop(false). Both are
     * null when nothing is loaded.
     */
    private MediaPlayer mPlayer;
    private Uri mSource;

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Plays the source, resuming it when it is the paused one.
     */
    public boolean play(Uri source) {
        // A paused or playing player for an equal uri is restarted from its current position
        // rather than prepared again.
        if (mPlayer != null && Objects.equals(mSource, source)) {
            mPlayer.start();
            notifyListeners();
            return true;
        }
        // Releasing the previous player first means listeners hear the old source stop before the
        // new one starts.
        stop(false);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setDataSource(AndroidUtil.getContext(), source);
            // prepare() is synchronous and blocks the caller until the source is ready.
            player.prepare();
        } catch (IOException | RuntimeException e) {
            LOG.error("Cannot play %s: %s", source, e.getMessage());
            player.release();
            return false;
        }
        // Reaching the end releases the player, so a later play of the same uri starts over.
        player.setOnCompletionListener(mp -> stop(false));
        mPlayer = player;
        mSource = source;
        player.start();
        notifyListeners();
        return true;
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            notifyListeners();
        }
    }

    public void seekTo(int positionMs) {
        // Ignored when nothing is loaded.
        if (mPlayer != null) {
            mPlayer.seekTo(positionMs);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isPlaying(Uri source) {
        return isPlaying() && Objects.equals(mSource, source);
    }

    public Uri getSource() {
        return mSource;
    }

    public int getCurrentPosition() {
        // Both position and duration read 0 when nothing is loaded.
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    /**
     * @param keepSource keep the player prepared at its position, so a later play resumes it
     */
    public void stop(boolean keepSource) {
        if (mPlayer == null) {
            return;
        }
        if (keepSource) {
            mPlayer.pause();
        } else {
            mPlayer.release();
            mPlayer = null;
        }
        // The source is captured before it is cleared, so listeners still learn which one stopped.
        Uri source = mSource;
        if (!keepSource) {
            mSource = null;
        }
        // Listeners are told playing=false whether the player was paused or released.
        for (Listener listener : new HashSet<>(mListeners)) {
            listener.onPlaybackChanged(source, false);
        }
    }

    /** Stops a playing recording, e.g. when its screen goes away. */
    public void stopRecording() {
        // Always releases, unlike a pause through stop(true).
        stop(false);
    }

    private void notifyListeners() {
        boolean playing = isPlaying();
        for (Listener listener : new HashSet<>(mListeners)) {
            listener.onPlaybackChanged(mSource, playing);
        }
    }

    @Override
    public void onServiceStopped() {
        // Releases the player when the service manager stops this service.
        stop(false);
    }
}
