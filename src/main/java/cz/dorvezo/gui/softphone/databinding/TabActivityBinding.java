/*
 * Binds the tab_activity layout, a LinearLayout root containing two filter TextViews, an
 * EditModeBar, a FrameLayout fragment container, a SearchView and a Toolbar. Either inflate
 * overload produces a view and passes it to bind, and bind may also be called directly on an
 * existing view. All six children must be present: bind looks them up in a fixed order, and the
 * first one missing aborts with a NullPointerException carrying its resource name.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.EditModeBar;
import cz.dorvezo.softphone.widget.SearchView;

public final class TabActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonContactFilter;

  @NonNull
  public final TextView buttonHistoryFilter;

  @NonNull
  public final EditModeBar editBar;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final SearchView search;

  @NonNull
  public final Toolbar toolbar;

  private TabActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView buttonContactFilter, @NonNull TextView buttonHistoryFilter,
      @NonNull EditModeBar editBar, @NonNull FrameLayout fragmentContainer,
      @NonNull SearchView search, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonContactFilter = buttonContactFilter;
    this.buttonHistoryFilter = buttonHistoryFilter;
    this.editBar = editBar;
    this.fragmentContainer = fragmentContainer;
    this.search = search;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout parameters from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; attaching happens only when attachToParent is
    // true, and then parent must not be null.
    View root = inflater.inflate(R.layout.tab_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The lookup order matters only for the error message: if both edit_bar and toolbar were
    // missing, the exception would name edit_bar, because the block exits at the first null.
    missingId: {
      id = R.id.button_contact_filter;
      TextView buttonContactFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonContactFilter == null) {
        break missingId;
      }

      id = R.id.button_history_filter;
      TextView buttonHistoryFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonHistoryFilter == null) {
        break missingId;
      }

      id = R.id.edit_bar;
      EditModeBar editBar = ViewBindings.findChildViewById(rootView, id);
      if (editBar == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind is given a view of another
      // type.
      return new TabActivityBinding((LinearLayout) rootView, buttonContactFilter,
          buttonHistoryFilter, editBar, fragmentContainer, search, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
