/*
 * Binds a layout consisting of one ImageView, exposed both through getRoot and as secondAction,
 * which are the same object. inflate creates it, optionally adds it to a parent, and passes the
 * new view to bind.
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
 * A view binding to inflate a second action.
 */
public final class ContactDetailListActionBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * A second action available for the user
   */
  @NonNull
  public final ImageView secondAction;

  /**
   * Both parameters receive the same view from bind.
   */
  private ContactDetailListActionBinding(@NonNull ImageView rootView,
      @NonNull ImageView secondAction) {
    this.rootView = rootView;
    this.secondAction = secondAction;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDetailListActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDetailListActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflate; addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.contact_detail_list_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDetailListActionBinding bind(@NonNull View rootView) {
    // Rejects null with a message naming rootView, before the cast can be reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search is done: the root is the action view itself, so a root that is not an
    // ImageView throws ClassCastException here.
    ImageView secondAction = (ImageView) rootView;

    return new ContactDetailListActionBinding((ImageView) rootView, secondAction);
  }
}
