/*
 * Wraps dial_in_number_item, a RelativeLayout row with a number text and a description text.
 * inflate creates the row and bind fetches both texts by ID, returning the holder or throwing with
 * the name of the first ID missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class DialInNumberItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView numberView;

  private DialInNumberItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionView, @NonNull TextView numberView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.numberView = numberView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialInNumberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialInNumberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the row root, not the parent, comes back for bind; attaching is done
    // below and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.dial_in_number_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialInNumberItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // description_view is checked before number_view; if both are missing, only description_view
    // is named.
    missingId: {
      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.number_view;
      TextView numberView = ViewBindings.findChildViewById(rootView, id);
      if (numberView == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a RelativeLayout.
      return new DialInNumberItemBinding((RelativeLayout) rootView, descriptionView, numberView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
