/*
 * Binds the meetings screen layout, a LinearLayout with a title, a swipe-to-refresh container and
 * a RecyclerView list, to final fields. inflate inflates the layout and calls bind. bind resolves
 * the three views by id and throws, naming the id, when one is missing. getRoot returns the root
 * LinearLayout.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ChimeMeetingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView meetingsView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView titleView;

  private ChimeMeetingsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView meetingsView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.meetingsView = meetingsView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root; a true attachToParent adds it to parent afterwards, so
    // parent must not be null in that case.
    View root = inflater.inflate(R.layout.chime_meetings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // findChildViewById searches the root's descendants, so the list is found even if it sits
    // inside the refresh layout. A null result breaks out of this block with id naming the view
    // not found.
    missingId: {
      id = R.id.meetings_view;
      RecyclerView meetingsView = ViewBindings.findChildViewById(rootView, id);
      if (meetingsView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw a ClassCastException.
      return new ChimeMeetingsBinding((LinearLayout) rootView, meetingsView, swipeRefreshLayout,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
