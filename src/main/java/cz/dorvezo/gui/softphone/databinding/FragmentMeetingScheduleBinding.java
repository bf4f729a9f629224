/*
 * Binds the meeting schedule layout, whose root is a FrameLayout holding twenty required child
 * views, to typed public fields. inflate creates the view tree and always ends in bind, and bind
 * is the only caller of the private constructor. bind tries the IDs one after another and either
 * returns a fully filled binding or throws a NullPointerException naming the first missing ID.
 * Several IDs, among them cancel_button, meeting_schedule_title and next_button, also appear in
 * the confirmation binding. This causes no clash, because each binding searches only under its own
 * root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.chime.widget.ChimeEditText;

public final class FragmentMeetingScheduleBinding implements ViewBinding {
  /**
   * Private and reachable through getRoot only. It is the exact view handed to bind, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final LinearLayout chimeScheduleMeetingLayoutStep1;

  @NonNull
  public final LinearLayout chimeScheduleMeetingScheduleLayout;

  @NonNull
  public final ConstraintLayout eventDurationEditLayout;

  @NonNull
  public final TextView eventDurationEndTimeTitle;

  @NonNull
  public final TextView eventDurationEndTimeValue;

  @NonNull
  public final ConstraintLayout eventDurationLayout;

  @NonNull
  public final TextView eventDurationSelectTitle;

  @NonNull
  public final TextView eventDurationSelectValueName;

  @NonNull
  public final ChimeEditText eventDurationSetupEdit;

  @NonNull
  public final TextView eventDurationTitle;

  @NonNull
  public final ConstraintLayout eventEndTimeLayout;

  /**
   * bind only stores the reference found in the layout; it sets no adapter or layout manager on
   * it, so that is left to whoever uses the binding.
   */
  @NonNull
  public final RecyclerView eventSetupDurations;

  @NonNull
  public final TextView eventStartDate;

  @NonNull
  public final LinearLayout eventStartDateLayout;

  @NonNull
  public final ChimeEditText eventStartDateView;

  @NonNull
  public final TextView meetingRoomSelect;

  @NonNull
  public final ChimeEditText meetingRoomSelectView;

  @NonNull
  public final TextView meetingScheduleTitle;

  @NonNull
  public final MaterialButton nextButton;

  /**
   * Private, so instances exist only after bind has found all twenty views; every public field is
   * therefore non-null for the life of the binding.
   */
  private FragmentMeetingScheduleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cancelButton, @NonNull LinearLayout chimeScheduleMeetingLayoutStep1,
      @NonNull LinearLayout chimeScheduleMeetingScheduleLayout,
      @NonNull ConstraintLayout eventDurationEditLayout,
      @NonNull TextView eventDurationEndTimeTitle, @NonNull TextView eventDurationEndTimeValue,
      @NonNull ConstraintLayout eventDurationLayout, @NonNull TextView eventDurationSelectTitle,
      @NonNull TextView eventDurationSelectValueName,
      @NonNull ChimeEditText eventDurationSetupEdit, @NonNull TextView eventDurationTitle,
      @NonNull ConstraintLayout eventEndTimeLayout, @NonNull RecyclerView eventSetupDurations,
      @NonNull TextView eventStartDate, @NonNull LinearLayout eventStartDateLayout,
      @NonNull ChimeEditText eventStartDateView, @NonNull TextView meetingRoomSelect,
      @NonNull ChimeEditText meetingRoomSelectView, @NonNull TextView meetingScheduleTitle,
      @NonNull MaterialButton nextButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.chimeScheduleMeetingLayoutStep1 = chimeScheduleMeetingLayoutStep1;
    this.chimeScheduleMeetingScheduleLayout = chimeScheduleMeetingScheduleLayout;
    this.eventDurationEditLayout = eventDurationEditLayout;
    this.eventDurationEndTimeTitle = eventDurationEndTimeTitle;
    this.eventDurationEndTimeValue = eventDurationEndTimeValue;
    this.eventDurationLayout = eventDurationLayout;
    this.eventDurationSelectTitle = eventDurationSelectTitle;
    this.eventDurationSelectValueName = eventDurationSelectValueName;
    this.eventDurationSetupEdit = eventDurationSetupEdit;
    this.eventDurationTitle = eventDurationTitle;
    this.eventEndTimeLayout = eventEndTimeLayout;
    this.eventSetupDurations = eventSetupDurations;
    this.eventStartDate = eventStartDate;
    this.eventStartDateLayout = eventStartDateLayout;
    this.eventStartDateView = eventStartDateView;
    this.meetingRoomSelect = meetingRoomSelect;
    this.meetingRoomSelectView = meetingRoomSelectView;
    this.meetingScheduleTitle = meetingScheduleTitle;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching, so the returned root has no parent
    // layout params until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false resolves the root's layout attributes
    // against that parent. At the same time inflate still returns the layout's own FrameLayout,
    // which is what bind needs to search and cast. Passing true would make inflate return the
    // parent instead.
    View root = inflater.inflate(R.layout.fragment_meeting_schedule, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise the call fails here
      // with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeetingScheduleBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can still read it. Because it
    // is assigned right before each lookup, it holds the ID whose lookup broke out of the block.
    int id;
    // The lookups run in a fixed order and stop at the first null. If event_start_date_view and
    // next_button are both absent, the check for event_start_date_view comes first, so that is the
    // only ID reported.
    missingId: {
      id = R.id.cancel_button;
      ImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.chime_schedule_meeting_layout_step1;
      LinearLayout chimeScheduleMeetingLayoutStep1 = ViewBindings.findChildViewById(rootView, id);
      if (chimeScheduleMeetingLayoutStep1 == null) {
        break missingId;
      }

      id = R.id.chime_schedule_meeting_schedule_layout;
      LinearLayout chimeScheduleMeetingScheduleLayout = ViewBindings.findChildViewById(rootView, id);
      if (chimeScheduleMeetingScheduleLayout == null) {
        break missingId;
      }

      id = R.id.event_duration_edit_layout;
      ConstraintLayout eventDurationEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationEditLayout == null) {
        break missingId;
      }

      id = R.id.event_duration_end_time_title;
      TextView eventDurationEndTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationEndTimeTitle == null) {
        break missingId;
      }

      id = R.id.event_duration_end_time_value;
      TextView eventDurationEndTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationEndTimeValue == null) {
        break missingId;
      }

      id = R.id.event_duration_layout;
      ConstraintLayout eventDurationLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationLayout == null) {
        break missingId;
      }

      id = R.id.event_duration_select_title;
      TextView eventDurationSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationSelectTitle == null) {
        break missingId;
      }

      id = R.id.event_duration_select_value_name;
      TextView eventDurationSelectValueName = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationSelectValueName == null) {
        break missingId;
      }

      id = R.id.event_duration_setup_edit;
      ChimeEditText eventDurationSetupEdit = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationSetupEdit == null) {
        break missingId;
      }

      id = R.id.event_duration_title;
      TextView eventDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationTitle == null) {
        break missingId;
      }

      id = R.id.event_end_time_layout;
      ConstraintLayout eventEndTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventEndTimeLayout == null) {
        break missingId;
      }

      // findChildViewById searches the views under rootView, so the binding assumes each ID is
      // unique in this layout; if an ID repeated, whichever view the search reaches first would be
      // bound.
      id = R.id.event_setup_durations;
      RecyclerView eventSetupDurations = ViewBindings.findChildViewById(rootView, id);
      if (eventSetupDurations == null) {
        break missingId;
      }

      id = R.id.event_start_date;
      TextView eventStartDate = ViewBindings.findChildViewById(rootView, id);
      if (eventStartDate == null) {
        break missingId;
      }

      id = R.id.event_start_date_layout;
      LinearLayout eventStartDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventStartDateLayout == null) {
        break missingId;
      }

      id = R.id.event_start_date_view;
      ChimeEditText eventStartDateView = ViewBindings.findChildViewById(rootView, id);
      if (eventStartDateView == null) {
        break missingId;
      }

      id = R.id.meeting_room_select;
      TextView meetingRoomSelect = ViewBindings.findChildViewById(rootView, id);
      if (meetingRoomSelect == null) {
        break missingId;
      }

      id = R.id.meeting_room_select_view;
      ChimeEditText meetingRoomSelectView = ViewBindings.findChildViewById(rootView, id);
      if (meetingRoomSelectView == null) {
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

      // Reached only after all twenty lookups succeeded. The cast throws ClassCastException if
      // bind was given a view that is not a FrameLayout, for instance one of the inner layouts
      // instead of the root.
      return new FragmentMeetingScheduleBinding((FrameLayout) rootView, cancelButton,
          chimeScheduleMeetingLayoutStep1, chimeScheduleMeetingScheduleLayout,
          eventDurationEditLayout, eventDurationEndTimeTitle, eventDurationEndTimeValue,
          eventDurationLayout, eventDurationSelectTitle, eventDurationSelectValueName,
          eventDurationSetupEdit, eventDurationTitle, eventEndTimeLayout, eventSetupDurations,
          eventStartDate, eventStartDateLayout, eventStartDateView, meetingRoomSelect,
          meetingRoomSelectView, meetingScheduleTitle, nextButton);
    }
    // getResourceName maps the failing ID to its full name, such as one ending in id/next_button.
    // It throws Resources.NotFoundException for an ID the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing required views are signalled with a NullPointerException carrying that name, so
    // callers see which child the layout lacks rather than a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
