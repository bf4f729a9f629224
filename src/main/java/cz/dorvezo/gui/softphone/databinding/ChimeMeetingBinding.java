/*
 * Binds the meeting screen layout: a ConstraintLayout root with active and floating speaker views,
 * an attendees RecyclerView, top and bottom control bars each paired with a plain View as shadow,
 * and a FrameLayout for meeting info. inflate creates the tree and can attach it to a parent; bind
 * resolves all eight children by id, so every field of a returned binding is non-null. Any missing
 * id makes bind throw with that id's resource name.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.chime.widget.ChimeActiveSpeakerView;
import cz.dorvezo.softphone.chime.widget.ChimeFloatingSpeakerView;
import cz.dorvezo.softphone.chime.widget.MeetingBottomControls;
import cz.dorvezo.softphone.chime.widget.MeetingTopControls;

public final class ChimeMeetingBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout, matching the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChimeActiveSpeakerView activeSpeakerView;

  @NonNull
  public final RecyclerView attendeesView;

  /**
   * Plain View type: any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View bottomControlsShadow;

  @NonNull
  public final ChimeFloatingSpeakerView floatingSpeakerView;

  @NonNull
  public final MeetingBottomControls meetingBottomControlsView;

  @NonNull
  public final FrameLayout meetingInfoView;

  @NonNull
  public final MeetingTopControls meetingTopControlsView;

  @NonNull
  public final View topControlsShadow;

  private ChimeMeetingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChimeActiveSpeakerView activeSpeakerView, @NonNull RecyclerView attendeesView,
      @NonNull View bottomControlsShadow, @NonNull ChimeFloatingSpeakerView floatingSpeakerView,
      @NonNull MeetingBottomControls meetingBottomControlsView,
      @NonNull FrameLayout meetingInfoView, @NonNull MeetingTopControls meetingTopControlsView,
      @NonNull View topControlsShadow) {
    this.rootView = rootView;
    this.activeSpeakerView = activeSpeakerView;
    this.attendeesView = attendeesView;
    this.bottomControlsShadow = bottomControlsShadow;
    this.floatingSpeakerView = floatingSpeakerView;
    this.meetingBottomControlsView = meetingBottomControlsView;
    this.meetingInfoView = meetingInfoView;
    this.meetingTopControlsView = meetingTopControlsView;
    this.topControlsShadow = topControlsShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached tree with no parent for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; with attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.chime_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookups are in field order; a break leaves id on the first missing view.
    missingId: {
      id = R.id.active_speaker_view;
      ChimeActiveSpeakerView activeSpeakerView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerView == null) {
        break missingId;
      }

      id = R.id.attendees_view;
      RecyclerView attendeesView = ViewBindings.findChildViewById(rootView, id);
      if (attendeesView == null) {
        break missingId;
      }

      id = R.id.bottom_controls_shadow;
      View bottomControlsShadow = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsShadow == null) {
        break missingId;
      }

      id = R.id.floating_speaker_view;
      ChimeFloatingSpeakerView floatingSpeakerView = ViewBindings.findChildViewById(rootView, id);
      if (floatingSpeakerView == null) {
        break missingId;
      }

      id = R.id.meeting_bottom_controls_view;
      // Custom view type; a view of another class under this id raises ClassCastException instead
      // of the missing-view error.
      MeetingBottomControls meetingBottomControlsView = ViewBindings.findChildViewById(rootView, id);
      if (meetingBottomControlsView == null) {
        break missingId;
      }

      id = R.id.meeting_info_view;
      FrameLayout meetingInfoView = ViewBindings.findChildViewById(rootView, id);
      if (meetingInfoView == null) {
        break missingId;
      }

      id = R.id.meeting_top_controls_view;
      MeetingTopControls meetingTopControlsView = ViewBindings.findChildViewById(rootView, id);
      if (meetingTopControlsView == null) {
        break missingId;
      }

      id = R.id.top_controls_shadow;
      View topControlsShadow = ViewBindings.findChildViewById(rootView, id);
      if (topControlsShadow == null) {
        break missingId;
      }

      // All eight views were found; the root must be a ConstraintLayout or the cast throws.
      return new ChimeMeetingBinding((ConstraintLayout) rootView, activeSpeakerView, attendeesView,
          bottomControlsShadow, floatingSpeakerView, meetingBottomControlsView, meetingInfoView,
          meetingTopControlsView, topControlsShadow);
    }
    // Reached only through a break, never after the successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
