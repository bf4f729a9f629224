/*
 * Wraps the detail_activity layout, a LinearLayout root holding a RecyclerView and a Toolbar.
 * inflate creates the views and hands the root to bind, which fetches both children by ID and
 * builds the holder, or throws with the name of the first ID not found.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class DetailActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView infoListview;

  @NonNull
  public final Toolbar toolbar;

  private DetailActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView infoListview, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.infoListview = infoListview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // info_listview is checked before toolbar, so when both are absent only info_listview appears
    // in the message.
    missingId: {
      id = R.id.info_listview;
      RecyclerView infoListview = ViewBindings.findChildViewById(rootView, id);
      if (infoListview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root type throws ClassCastException.
      return new DetailActivityBinding((LinearLayout) rootView, infoListview, toolbar);
    }
    // getResourceName gives the full name (package, type and entry) of the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
