/*
 * Binds the fragment_history layout: a FrameLayout top view with an empty-state label, a floating
 * action button, a HistoryListView and a SwipeRefreshLayout. Both inflate overloads parse the
 * layout and pass its top view to bind. bind finds the four children by id in a fixed order and
 * throws naming the first one missing. The resulting fields are final and hold the same views for
 * the binding's life.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.history.HistoryListView;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The label under R.id.empty, required like every other field.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final FloatingActionButton fabToStartHistory;

  @NonNull
  public final HistoryListView historyList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentHistoryBinding(@NonNull FrameLayout rootView, @NonNull TextView empty,
      @NonNull FloatingActionButton fabToStartHistory, @NonNull HistoryListView historyList,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.empty = empty;
    this.fabToStartHistory = fabToStartHistory;
    this.historyList = historyList;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false keeps the layout's FrameLayout as the return value. Attaching happens only
    // through the addView below.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Order is empty, fab_to_start_history, history_list, swipe_refresh_layout, and the first null
    // ends the search.
    missingId: {
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.fab_to_start_history;
      FloatingActionButton fabToStartHistory = ViewBindings.findChildViewById(rootView, id);
      if (fabToStartHistory == null) {
        break missingId;
      }

      id = R.id.history_list;
      HistoryListView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      // Found as a descendant, not as the top view; findChildViewById never matches the view it is
      // called on.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // A top view that is not a FrameLayout throws ClassCastException here.
      return new FragmentHistoryBinding((FrameLayout) rootView, empty, fabToStartHistory,
          historyList, swipeRefreshLayout);
    }
    // Builds the error text from the id left by the failed lookup, e.g. one ending in
    // :id/history_list when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
