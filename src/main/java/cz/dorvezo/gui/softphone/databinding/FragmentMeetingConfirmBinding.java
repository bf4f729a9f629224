/*
 * Holds typed references to the views of the meeting confirmation layout, whose root is a
 * FrameLayout. The two inflate methods create that layout and pass its root to bind. bind looks up
 * the ten required children in a fixed order and then calls the private constructor. A single
 * missing child aborts binding with a NullPointerException that carries the resource name of the
 * first missing ID.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.chime.widget.ChimeEditText;

public final class FragmentMeetingConfirmBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is the view passed to bind, cast to FrameLayout, not one of
   * the children found under it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final LinearLayout chimeScheduleMeetingLayoutStep2;

  @NonNull
  public final LinearLayout chimeScheduleMeetingScheduleLayout;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final ChimeEditText eventDescriptionEdit;

  @NonNull
  public final TextView eventTitle;

  @NonNull
  public final ChimeEditText eventTitleEdit;

  @NonNull
  public final TextView meetingRoomName;

  @NonNull
  public final TextView meetingScheduleTitle;

  @NonNull
  public final MaterialButton nextButton;

  /**
   * Only bind calls this, and only after every lookup returned a view, so no field is ever null.
   */
  private FragmentMeetingConfirmBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cancelButton, @NonNull LinearLayout chimeScheduleMeetingLayoutStep2,
      @NonNull LinearLayout chimeScheduleMeetingScheduleLayout,
      @NonNull TextView eventDescription, @NonNull ChimeEditText eventDescriptionEdit,
      @NonNull TextView eventTitle, @NonNull ChimeEditText eventTitleEdit,
      @NonNull TextView meetingRoomName, @NonNull TextView meetingScheduleTitle,
      @NonNull MaterialButton nextButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.chimeScheduleMeetingLayoutStep2 = chimeScheduleMeetingLayoutStep2;
    this.chimeScheduleMeetingScheduleLayout = chimeScheduleMeetingScheduleLayout;
    this.eventDescription = eventDescription;
    this.eventDescriptionEdit = eventDescriptionEdit;
    this.eventTitle = eventTitle;
    this.eventTitleEdit = eventTitleEdit;
    this.meetingRoomName = meetingRoomName;
    this.meetingScheduleTitle = meetingScheduleTitle;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is detached and has no parent layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent.
    // Attaching is then done by hand on the next lines, which keeps bind working on the right view
    // in both cases.
    View root = inflater.inflate(R.layout.fragment_meeting_confirm, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here, so callers
      // that pass no parent must also pass false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingConfirmBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first and then breaks out of this block on a null lookup. The code after
    // the block therefore knows which ID failed without tracking it separately; with cancel_button
    // present but event_title missing, id still holds event_title when the exception is built.
    missingId: {
      id = R.id.cancel_button;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.chime_schedule_meeting_layout_step2;
      LinearLayout chimeScheduleMeetingLayoutStep2 = ViewBindings.findChildViewById(rootView, id);
      if (chimeScheduleMeetingLayoutStep2 == null) {
        break missingId;
      }

      id = R.id.chime_schedule_meeting_schedule_layout;
      LinearLayout chimeScheduleMeetingScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (chimeScheduleMeetingScheduleLayout == null) {
        break missingId;
      }

      id = R.id.event_description;
      TextView eventDescription = ViewBindings.findChildViewById(rootView, id);
      if (eventDescription == null) {
        break missingId;
      }

      id = R.id.event_description_edit;
      ChimeEditText eventDescriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (eventDescriptionEdit == null) {
        break missingId;
      }

      id = R.id.event_title;
      TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.event_title_edit;
      ChimeEditText eventTitleEdit = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleEdit == null) {
        break missingId;
      }

      id = R.id.meeting_room_name;
      TextView meetingRoomName = ViewBindings.findChildViewById(rootView, id);
      if (meetingRoomName == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_title;
      TextView meetingScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleTitle == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // The cast assumes the bound view is a FrameLayout; any other root type raises
      // ClassCastException here, after all ten lookups have passed.
      return new FragmentMeetingConfirmBinding((FrameLayout) rootView, cancelButton,
          chimeScheduleMeetingLayoutStep2, chimeScheduleMeetingScheduleLayout, eventDescription,
          eventDescriptionEdit, eventTitle, eventTitleEdit, meetingRoomName, meetingScheduleTitle,
          nextButton);
    }
    // The numeric ID is converted to its full resource name so the exception text can be read
    // directly. An ID unknown to the resources makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
