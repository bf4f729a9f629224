/*
 * Binds one recording, given as a path or content Uri, to a shared RecordingPlayer obtained from
 * Application. The play button toggles playback, and the seek bar seeks while this recording
 * plays. setPlayerProgress redraws the position, duration and play icon, and reposts itself every
 * 500 ms while playing. Player callbacks and taps also call it. Detach removes the pending post
 * and the listener added on attach. The more icon opens a menu whose protect and delete actions go
 * to the OnMenuListener.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.io.File;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Application;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.gui.softphone.databinding.PlaybackControlsBinding;
import cz.dorvezo.softphone.util.RecordingPlayer;

/**
 * Play/pause, seek bar and times of a call recording, with a menu to protect or delete it.
 */
public class PlaybackControlsView extends RelativeLayout implements RecordingPlayer.Listener {

    public interface OnMenuListener {
        void onDeleteRecording();

        void onProtectionChange();

        boolean isRecordingProtected();
    }

    private final PlaybackControlsBinding mBinding;
    private Uri mSource;
    private OnMenuListener mOnMenuListener;
    private final Runnable mProgressUpdater = this::setPlayerProgress;

    public PlaybackControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBinding = PlaybackControlsBinding.inflate(LayoutInflater.from(context), this, true);
        mBinding.buttonPlayRecording.setOnClickListener(v -> togglePlayback());
        mBinding.icMore.setOnClickListener(v -> showMenu());
        mBinding.seekPlayback.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging seeks only while this recording plays. Otherwise the bar moves alone,
                // and the next refresh resets it.
                if (fromUser && getPlayer().isPlaying(mSource)) {
                    getPlayer().seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private static RecordingPlayer getPlayer() {
        return Application.getService(RecordingPlayer.class);
    }

    public void setRecording(String recording) {
        // A string starting with "content:" is parsed as a Uri; anything else is a file path, so
        // "/x/a.wav" becomes a file Uri. Null clears the source, so the times show 0:00 and taps
        // do nothing.
        mSource = recording == null ? null
                : recording.startsWith("content:") ? Uri.parse(recording) : Uri.fromFile(new File(recording));
    }

    /** Shows the position and duration of the recording, and keeps them updated while it plays. */
    public void setPlayerProgress() {
        RecordingPlayer player = getPlayer();
        boolean playing = mSource != null && player.isPlaying(mSource);
        // current holds even when paused, so a paused recording keeps its position. If the player
        // holds another source, this view shows zeros.
        boolean current = mSource != null && mSource.equals(player.getSource());
        int position = current ? player.getCurrentPosition() : 0;
        int duration = current ? player.getDuration() : 0;
        // The max is kept at least 1, so a zero duration still gives the bar a non-empty range.
        mBinding.seekPlayback.setMax(Math.max(duration, 1));
        mBinding.seekPlayback.setProgress(position);
        mBinding.playbackTime.setText(formatTime(position));
        mBinding.playbackDuration.setText(formatTime(duration));
        mBinding.buttonPlayRecording.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // Removing any pending post first keeps at most one updater queued, however often this
        // runs.
        removeCallbacks(mProgressUpdater);
        if (playing) {
            // While playing, the view refreshes itself twice a second until playback stops or the
            // view detaches.
            postDelayed(mProgressUpdater, 500);
        }
    }

    private static String formatTime(int ms) {
        // Milliseconds are truncated to whole seconds and shown as minutes:seconds. For example,
        // 75500 gives 1:15, and 3725000 gives 62:05, since hours are not split out.
        int s = ms / 1000;
        return String.format(java.util.Locale.ROOT, "%d:%02d", s / 60, s % 60);
    }

    public void setControlsColor(int color) {
        mBinding.buttonPlayRecording.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mBinding.icMore.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mBinding.seekPlayback.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mOnMenuListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mBinding.buttonPlayRecording.setEnabled(enabled);
        mBinding.icMore.setEnabled(enabled);
        mBinding.seekPlayback.setEnabled(enabled);
    }

    private void togglePlayback() {
        if (mSource == null) {
            // Without a source, the tap does nothing.
            return;
        }
        RecordingPlayer player = getPlayer();
        if (player.isPlaying(mSource)) {
            player.pause();
        } else {
            player.play(mSource);
        }
        // Refreshing right away shows the new icon without waiting for a player callback.
        setPlayerProgress();
    }

    private void showMenu() {
        if (mOnMenuListener == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), mBinding.icMore);
        // A protected recording gets only the unprotect item with id 1. Delete, with id 2, is
        // offered only when the recording is unprotected.
        boolean isProtected = mOnMenuListener.isRecordingProtected();
        menu.getMenu().add(0, 1, 0, isProtected ? "Unprotect" : "Protect");
        if (!isProtected) {
            menu.getMenu().add(0, 2, 1, AndroidUtil.getString(R.string.delete));
        }
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                mOnMenuListener.onProtectionChange();
            } else {
                // Any item other than 1 is delete, and the player is stopped before the listener
                // deletes the recording.
                getPlayer().stop(false);
                mOnMenuListener.onDeleteRecording();
            }
            return true;
        });
        menu.show();
    }

    @Override
    public void onPlaybackChanged(Uri source, boolean playing) {
        setPlayerProgress();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The player is a shared service, so the listener is held only while attached.
        getPlayer().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getPlayer().removeListener(this);
        // Dropping the pending refresh stops the 500 ms loop once the view leaves the window.
        removeCallbacks(mProgressUpdater);
        super.onDetachedFromWindow();
    }
}
