/*
 * Binds the scheduled meeting item layout, a LinearLayout with title, date and time texts, an info
 * image and a meeting-running button, to final fields. inflate inflates the layout and passes its
 * root to bind. bind looks up the five views by id and builds the binding only when all are
 * present; otherwise it throws, naming the first id not found. getRoot returns the root for the
 * caller to place in a list or container.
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
import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class ChimeScheduleMeetingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final ImageView infoView;

  @NonNull
  public final MaterialButton meetingRunningView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView titleView;

  private ChimeScheduleMeetingItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateView, @NonNull ImageView infoView,
      @NonNull MaterialButton meetingRunningView, @NonNull TextView timeView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.dateView = dateView;
    this.infoView = infoView;
    this.meetingRunningView = meetingRunningView;
    this.timeView = timeView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeScheduleMeetingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeScheduleMeetingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation, and only when attachToParent is true; a
    // null parent with true fails in addView.
    View root = inflater.inflate(R.layout.chime_schedule_meeting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeScheduleMeetingItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookups stop at the first missing view, since the break skips the rest. For example, if
    // info_view is missing, meeting_running_view, time_view and title_view are never searched, and
    // info_view is reported.
    missingId: {
      id = R.id.date_view;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.info_view;
      ImageView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      id = R.id.meeting_running_view;
      MaterialButton meetingRunningView = ViewBindings.findChildViewById(rootView, id);
      if (meetingRunningView == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // A root other than a LinearLayout makes this cast throw a ClassCastException.
      return new ChimeScheduleMeetingItemBinding((LinearLayout) rootView, dateView, infoView,
          meetingRunningView, timeView, titleView);
    }
    // getResourceName gives the full package:type/name string that the exception reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
