/*
 * Wraps the meeting_participant_item layout so callers reach its five required children through
 * typed final fields instead of repeated id lookups. Both inflate overloads end in bind. bind
 * resolves each child under the root and fails fast with a NullPointerException naming the first
 * absent id. Only after every lookup succeeds does it call the private constructor, so every
 * instance holds non-null references. getRoot returns the RelativeLayout root for the caller to
 * place in a list or dialog.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.FloatActionButton;

public final class MeetingParticipantItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatActionButton micView;

  @NonNull
  public final AppCompatImageView moreView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView roleView;

  @NonNull
  public final FloatActionButton videoView;

  /**
   * Private, so bind is the only way to get an instance, and only after all five children have
   * been found.
   */
  private MeetingParticipantItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatActionButton micView, @NonNull AppCompatImageView moreView,
      @NonNull TextView nameView, @NonNull TextView roleView,
      @NonNull FloatActionButton videoView) {
    this.rootView = rootView;
    this.micView = micView;
    this.moreView = moreView;
    this.nameView = nameView;
    this.roleView = roleView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingParticipantItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached and the root gets no layout params from a container;
    // the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingParticipantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so that inflate returns the layout root rather than the
    // parent. The parent is still passed so the root's layout params are built for that container;
    // attaching happens separately below.
    View root = inflater.inflate(R.layout.meeting_participant_item, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingParticipantItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.mic_view;
      // Lookups run in a fixed order. If both mic_view and video_view are absent, the error names
      // mic_view, the first one checked, and the later lookups never run.
      FloatActionButton micView = ViewBindings.findChildViewById(rootView, id);
      if (micView == null) {
        break missingId;
      }

      id = R.id.more_view;
      AppCompatImageView moreView = ViewBindings.findChildViewById(rootView, id);
      if (moreView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.role_view;
      TextView roleView = ViewBindings.findChildViewById(rootView, id);
      if (roleView == null) {
        break missingId;
      }

      id = R.id.video_view;
      FloatActionButton videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, for example when
      // bind is handed the root of a different layout.
      return new MeetingParticipantItemBinding((RelativeLayout) rootView, micView, moreView,
          nameView, roleView, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
