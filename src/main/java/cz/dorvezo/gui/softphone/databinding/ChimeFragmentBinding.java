/*
 * Binds the fragment layout: a RelativeLayout root with two FrameLayouts and a
 * BottomNavigationView. inflate without a parent creates a detached tree, and bind resolves the
 * three children by id, throwing and naming the id when one is missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import cz.dorvezo.gui.softphone.R;

public final class ChimeFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final FrameLayout fragmentView;

  @NonNull
  public final BottomNavigationView navigationView;

  private ChimeFragmentBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout contentView,
      @NonNull FrameLayout fragmentView, @NonNull BottomNavigationView navigationView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.fragmentView = fragmentView;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the tree passed to bind is the inflated
    // layout, not the parent.
    View root = inflater.inflate(R.layout.chime_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each failed lookup leaves id set to that view's id and jumps past the return to the throw.
    missingId: {
      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.fragment_view;
      FrameLayout fragmentView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentView == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      BottomNavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new ChimeFragmentBinding((RelativeLayout) rootView, contentView, fragmentView,
          navigationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException, since a missing view would leave one of the non-null fields empty.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
