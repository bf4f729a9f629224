/*
 * Binds the home screen layout: a LinearLayout root holding three MaterialButtons, a dual-button
 * control, a title text, an edit field for the meeting id, a RecyclerView and a further
 * LinearLayout. inflate builds the tree and can add it to a parent, and bind collects all eight
 * views by id into public final fields, so callers reach them without their own lookups. A single
 * missing view aborts binding with its resource name.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.chime.widget.ChimeDualButton;
import cz.dorvezo.softphone.chime.widget.ChimeEditText;

public final class ChimeHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton chimeJoinButton;

  @NonNull
  public final MaterialButton createMeetingSetupButton;

  @NonNull
  public final ChimeDualButton dualButtonView;

  @NonNull
  public final TextView meetingActionsTitle;

  @NonNull
  public final ChimeEditText meetingIdView;

  @NonNull
  public final MaterialButton scheduleMeetingButton;

  @NonNull
  public final RecyclerView upcomingMeetingsView;

  /**
   * Bound separately from upcomingMeetingsView, and just as required.
   */
  @NonNull
  public final LinearLayout upcomingMeetingsViewLayout;

  private ChimeHomeBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton chimeJoinButton,
      @NonNull MaterialButton createMeetingSetupButton, @NonNull ChimeDualButton dualButtonView,
      @NonNull TextView meetingActionsTitle, @NonNull ChimeEditText meetingIdView,
      @NonNull MaterialButton scheduleMeetingButton, @NonNull RecyclerView upcomingMeetingsView,
      @NonNull LinearLayout upcomingMeetingsViewLayout) {
    this.rootView = rootView;
    this.chimeJoinButton = chimeJoinButton;
    this.createMeetingSetupButton = createMeetingSetupButton;
    this.dualButtonView = dualButtonView;
    this.meetingActionsTitle = meetingActionsTitle;
    this.meetingIdView = meetingIdView;
    this.scheduleMeetingButton = scheduleMeetingButton;
    this.upcomingMeetingsView = upcomingMeetingsView;
    this.upcomingMeetingsViewLayout = upcomingMeetingsViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree; the caller adds getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only.
    View root = inflater.inflate(R.layout.chime_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Eight lookups in field order; the first one that returns null breaks out with id naming it.
    missingId: {
      id = R.id.chime_join_button;
      MaterialButton chimeJoinButton = ViewBindings.findChildViewById(rootView, id);
      if (chimeJoinButton == null) {
        break missingId;
      }

      id = R.id.create_meeting_setup_button;
      MaterialButton createMeetingSetupButton = ViewBindings.findChildViewById(rootView, id);
      if (createMeetingSetupButton == null) {
        break missingId;
      }

      id = R.id.dual_button_view;
      // Custom view class found by id like the platform views; if the view under that id has
      // another type, the typed assignment fails with ClassCastException rather than the
      // missing-view error.
      ChimeDualButton dualButtonView = ViewBindings.findChildViewById(rootView, id);
      if (dualButtonView == null) {
        break missingId;
      }

      id = R.id.meeting_actions_title;
      TextView meetingActionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (meetingActionsTitle == null) {
        break missingId;
      }

      id = R.id.meeting_id_view;
      ChimeEditText meetingIdView = ViewBindings.findChildViewById(rootView, id);
      if (meetingIdView == null) {
        break missingId;
      }

      id = R.id.schedule_meeting_button;
      MaterialButton scheduleMeetingButton = ViewBindings.findChildViewById(rootView, id);
      if (scheduleMeetingButton == null) {
        break missingId;
      }

      id = R.id.upcoming_meetings_view;
      RecyclerView upcomingMeetingsView = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingsView == null) {
        break missingId;
      }

      id = R.id.upcoming_meetings_view_layout;
      LinearLayout upcomingMeetingsViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingsViewLayout == null) {
        break missingId;
      }

      // Root cast to LinearLayout; any other root type throws here.
      return new ChimeHomeBinding((LinearLayout) rootView, chimeJoinButton,
          createMeetingSetupButton, dualButtonView, meetingActionsTitle, meetingIdView,
          scheduleMeetingButton, upcomingMeetingsView, upcomingMeetingsViewLayout);
    }
    // Runs only after a break out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
