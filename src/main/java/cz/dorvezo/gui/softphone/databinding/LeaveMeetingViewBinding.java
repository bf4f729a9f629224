/*
 * Binds the leave meeting layout, a LinearLayout with cancel, end-for-all and leave buttons, to
 * final fields. inflate inflates the layout and hands its root to bind. bind resolves the three
 * buttons by id and builds the binding only when all exist; otherwise it throws, naming the
 * missing id. getRoot returns the root for display.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class LeaveMeetingViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelMeetingView;

  @NonNull
  public final MaterialButton endMeetingAllView;

  @NonNull
  public final MaterialButton leaveMeetingView;

  private LeaveMeetingViewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelMeetingView, @NonNull MaterialButton endMeetingAllView,
      @NonNull MaterialButton leaveMeetingView) {
    this.rootView = rootView;
    this.cancelMeetingView = cancelMeetingView;
    this.endMeetingAllView = endMeetingAllView;
    this.leaveMeetingView = leaveMeetingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaveMeetingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaveMeetingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach the root; with attachToParent true it is added to parent
    // afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.leave_meeting_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaveMeetingViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookup order is cancel, end-for-all, leave. The first null breaks here with id naming it;
    // for example, a layout lacking only leave_meeting_view passes two checks and reports that id.
    missingId: {
      id = R.id.cancel_meeting_view;
      MaterialButton cancelMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (cancelMeetingView == null) {
        break missingId;
      }

      id = R.id.end_meeting_all_view;
      MaterialButton endMeetingAllView = ViewBindings.findChildViewById(rootView, id);
      if (endMeetingAllView == null) {
        break missingId;
      }

      id = R.id.leave_meeting_view;
      MaterialButton leaveMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (leaveMeetingView == null) {
        break missingId;
      }

      // The root has to be a LinearLayout, or this cast throws a ClassCastException.
      return new LeaveMeetingViewBinding((LinearLayout) rootView, cancelMeetingView,
          endMeetingAllView, leaveMeetingView);
    }
    // The numeric id is expanded to its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
