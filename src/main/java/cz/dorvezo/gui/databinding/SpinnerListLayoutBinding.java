/*
 * Exposes a ListView and a LinearLayout bottom toolbar container under a RelativeLayout root.
 * inflate builds the view tree detached, adds it to parent when asked, then bind looks up both
 * children and fails fast when either is absent. The fields are final and set once in the private
 * constructor, so a binding always refers to the tree it was built from.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class SpinnerListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomToolbarContainer;

  @NonNull
  public final ListView spinnerList;

  private SpinnerListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomToolbarContainer, @NonNull ListView spinnerList) {
    this.rootView = rootView;
    this.bottomToolbarContainer = bottomToolbarContainer;
    this.spinnerList = spinnerList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerListLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookup order only affects the error. If both views are missing, bottom_toolbar_container is
    // the one reported, because the block is left at the first null.
    missingId: {
      id = R.id.bottom_toolbar_container;
      LinearLayout bottomToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbarContainer == null) {
        break missingId;
      }

      id = R.id.spinnerList;
      ListView spinnerList = ViewBindings.findChildViewById(rootView, id);
      if (spinnerList == null) {
        break missingId;
      }

      return new SpinnerListLayoutBinding((RelativeLayout) rootView, bottomToolbarContainer,
          spinnerList);
    }
    // This code runs only after a break, so id holds the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
