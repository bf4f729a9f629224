/*
 * Binds the activity_meeting_schedule layout: a FrameLayout root with a FrameLayout container, a
 * LinearLayout, a title text, and confirm and review MaterialButtons. inflate builds the tree and
 * hands it to bind. bind resolves all five children by id before the private constructor runs, so
 * the fields are never null. A missing child makes bind throw with that child's resource name.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class ActivityMeetingScheduleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout chimeScheduleMeetingCompleteLayout;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView meetingScheduleCompleteTitle;

  /**
   * This field has the root's FrameLayout type but is a separate child found by id. Lookups begin
   * at the root's children, so the root is never returned here.
   */
  @NonNull
  public final FrameLayout meetingScheduleContainer;

  /**
   * Both the review_button and confirm_button views must be MaterialButtons, from the Material
   * Components library, or the implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton reviewButton;

  private ActivityMeetingScheduleBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout chimeScheduleMeetingCompleteLayout,
      @NonNull MaterialButton confirmButton, @NonNull TextView meetingScheduleCompleteTitle,
      @NonNull FrameLayout meetingScheduleContainer, @NonNull MaterialButton reviewButton) {
    this.rootView = rootView;
    this.chimeScheduleMeetingCompleteLayout = chimeScheduleMeetingCompleteLayout;
    this.confirmButton = confirmButton;
    this.meetingScheduleCompleteTitle = meetingScheduleCompleteTitle;
    this.meetingScheduleContainer = meetingScheduleContainer;
    this.reviewButton = reviewButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeetingScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached lets a non-null parent set layout params. Attaching, if asked for,
    // happens next and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_meeting_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeetingScheduleBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The order here is chime_schedule_meeting_complete_layout, confirm_button,
    // meeting_schedule_complete_title, meeting_schedule_container, review_button. If the last two
    // were both absent, meeting_schedule_container would be reported.
    missingId: {
      id = R.id.chime_schedule_meeting_complete_layout;
      LinearLayout chimeScheduleMeetingCompleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (chimeScheduleMeetingCompleteLayout == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_complete_title;
      TextView meetingScheduleCompleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleCompleteTitle == null) {
        break missingId;
      }

      id = R.id.meeting_schedule_container;
      FrameLayout meetingScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (meetingScheduleContainer == null) {
        break missingId;
      }

      id = R.id.review_button;
      MaterialButton reviewButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; any other root type throws ClassCastException.
      return new ActivityMeetingScheduleBinding((FrameLayout) rootView,
          chimeScheduleMeetingCompleteLayout, confirmButton, meetingScheduleCompleteTitle,
          meetingScheduleContainer, reviewButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
