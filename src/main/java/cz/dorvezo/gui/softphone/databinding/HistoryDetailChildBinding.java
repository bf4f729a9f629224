/*
 * Wraps the history_detail_child layout so callers reach its views through typed final fields
 * instead of repeated lookups. The root is a LinearLayout holding text labels, two nested
 * LinearLayouts, a PlaybackControlsView and an ImageView. Either inflate overload builds the view
 * tree and hands it to bind. bind can also be called directly on a view inflated elsewhere; it
 * resolves each required child by resource id and passes them all to the private constructor. Once
 * built, the object holds fixed references and keeps no other state.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.PlaybackControlsView;

/**
 * Instances come only from bind, so every field is non-null. A missing view makes bind throw
 * before the constructor runs.
 */
public final class HistoryDetailChildBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final TextView callResult;

  @NonNull
  public final TextView calledLabel;

  @NonNull
  public final TextView dateHeader;

  @NonNull
  public final TextView duration;

  @NonNull
  public final LinearLayout endContainer;

  @NonNull
  public final LinearLayout infoRow;

  /**
   * A custom widget from another package. bind checks only for null, so if the view with this id
   * is of another class, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final PlaybackControlsView recordingPlaybackControls;

  @NonNull
  public final ImageView recordingProtected;

  @NonNull
  public final TextView time;

  private HistoryDetailChildBinding(@NonNull LinearLayout rootView, @NonNull TextView accountTitle,
      @NonNull TextView callResult, @NonNull TextView calledLabel, @NonNull TextView dateHeader,
      @NonNull TextView duration, @NonNull LinearLayout endContainer,
      @NonNull LinearLayout infoRow, @NonNull PlaybackControlsView recordingPlaybackControls,
      @NonNull ImageView recordingProtected, @NonNull TextView time) {
    this.rootView = rootView;
    this.accountTitle = accountTitle;
    this.callResult = callResult;
    this.calledLabel = calledLabel;
    this.dateHeader = dateHeader;
    this.duration = duration;
    this.endContainer = endContainer;
    this.infoRow = infoRow;
    this.recordingPlaybackControls = recordingPlaybackControls;
    this.recordingProtected = recordingProtected;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes produce no layout params. Use the
   * three-argument overload when the view will go into a known ViewGroup.
   */
  @NonNull
  public static HistoryDetailChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryDetailChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is left
    // false here and done by hand below, so bind always receives the layout's own root rather than
    // the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.history_detail_child, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryDetailChildBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block to the error path below, with id still
    // holding the id that failed. The block cannot complete normally because it ends in a return.
    missingId: {
      id = R.id.account_title;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when nothing matches.
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.call_result;
      TextView callResult = ViewBindings.findChildViewById(rootView, id);
      if (callResult == null) {
        break missingId;
      }

      id = R.id.called_label;
      TextView calledLabel = ViewBindings.findChildViewById(rootView, id);
      if (calledLabel == null) {
        break missingId;
      }

      id = R.id.date_header;
      TextView dateHeader = ViewBindings.findChildViewById(rootView, id);
      if (dateHeader == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.end_container;
      LinearLayout endContainer = ViewBindings.findChildViewById(rootView, id);
      if (endContainer == null) {
        break missingId;
      }

      id = R.id.info_row;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.recording_playback_controls;
      PlaybackControlsView recordingPlaybackControls = ViewBindings.findChildViewById(rootView, id);
      if (recordingPlaybackControls == null) {
        break missingId;
      }

      id = R.id.recording_protected;
      ImageView recordingProtected = ViewBindings.findChildViewById(rootView, id);
      if (recordingProtected == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new HistoryDetailChildBinding((LinearLayout) rootView, accountTitle, callResult,
          calledLabel, dateHeader, duration, endContainer, infoRow, recordingPlaybackControls,
          recordingProtected, time);
    }
    // Example: if date_header is absent, the first four lookups succeed and id stays at
    // R.id.date_header. The message then ends with the resource name id/date_header, prefixed by
    // the package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
