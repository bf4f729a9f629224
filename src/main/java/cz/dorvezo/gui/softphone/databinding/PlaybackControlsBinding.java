/*
 * Holds typed references to the views of the playback_controls layout: a play button, a more icon,
 * two text views and a seek bar, all under a RelativeLayout root. Callers can inflate the layout,
 * optionally attaching it to a parent, or bind a view that was already inflated. Both paths end in
 * bind, which looks up each required id in turn. It builds the binding only when all five are
 * found, and otherwise throws a NullPointerException naming the first id that was absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class PlaybackControlsBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind casts the passed view to RelativeLayout, so a
   * layout with any other root type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView buttonPlayRecording;

  @NonNull
  public final ImageView icMore;

  @NonNull
  public final TextView playbackDuration;

  @NonNull
  public final TextView playbackTime;

  @NonNull
  public final SeekBar seekPlayback;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private PlaybackControlsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView buttonPlayRecording, @NonNull ImageView icMore,
      @NonNull TextView playbackDuration, @NonNull TextView playbackTime,
      @NonNull SeekBar seekPlayback) {
    this.rootView = rootView;
    this.buttonPlayRecording = buttonPlayRecording;
    this.icMore = icMore;
    this.playbackDuration = playbackDuration;
    this.playbackTime = playbackTime;
    this.seekPlayback = seekPlayback;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can use it for layout
    // parameters but still returns the layout's own root rather than the parent. Attaching is then
    // done by hand below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.playback_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackControlsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // The lookups run in a fixed order, so when several views are missing the error names the
    // first one checked. With ic_more and seek_playback both absent, it reports ic_more and never
    // reaches seek_playback.
    missingId: {
      id = R.id.button_play_recording;
      ImageView buttonPlayRecording = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayRecording == null) {
        break missingId;
      }

      id = R.id.ic_more;
      ImageView icMore = ViewBindings.findChildViewById(rootView, id);
      if (icMore == null) {
        break missingId;
      }

      id = R.id.playback_duration;
      TextView playbackDuration = ViewBindings.findChildViewById(rootView, id);
      if (playbackDuration == null) {
        break missingId;
      }

      id = R.id.playback_time;
      TextView playbackTime = ViewBindings.findChildViewById(rootView, id);
      if (playbackTime == null) {
        break missingId;
      }

      id = R.id.seek_playback;
      SeekBar seekPlayback = ViewBindings.findChildViewById(rootView, id);
      if (seekPlayback == null) {
        break missingId;
      }

      return new PlaybackControlsBinding((RelativeLayout) rootView, buttonPlayRecording, icMore,
          playbackDuration, playbackTime, seekPlayback);
    }
    // id still holds the value from the lookup that failed. getResourceName turns it into the
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
