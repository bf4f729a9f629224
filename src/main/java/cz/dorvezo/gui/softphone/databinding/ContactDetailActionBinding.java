/*
 * Binds a layout made of a single ImageView, its root, with no child views to look up. inflate
 * creates it, optionally adds it to a parent, and returns bind's wrapper around the root.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.softphone.R;

/**
 * A view binding to inflate an action
 */
public final class ContactDetailActionBinding implements ViewBinding {
  /**
   * Reachable only through getRoot, since no public field exposes the image view.
   */
  @NonNull
  private final ImageView rootView;

  private ContactDetailActionBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDetailActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDetailActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflate; a true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.contact_detail_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDetailActionBinding bind(@NonNull View rootView) {
    // Explicit null check, so a null argument fails with a message naming rootView rather than at
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not an ImageView.
    return new ContactDetailActionBinding((ImageView) rootView);
  }
}
