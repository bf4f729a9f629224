/*
 * Turns the date_view layout into typed references to a center line view and a date TextView.
 * inflate creates the tree and bind finds both children by id. bind returns a binding only when
 * both are present, and otherwise throws naming the missing one.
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

public final class DateViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is typed as plain View, so any kind of view with id center_line satisfies the
   * lookup.
   */
  @NonNull
  public final View centerLine;

  @NonNull
  public final TextView dateView;

  private DateViewBinding(@NonNull final RelativeLayout rootView, @NonNull final View centerLine,
      @NonNull final TextView dateView) {
    this.rootView = rootView;
    this.centerLine = centerLine;
    this.dateView = dateView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Adding the root to it is done separately, when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.date_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // center_line is checked before date_view. If both are missing, the exception names
      // center_line.
      id = R.id.center_line;
      View centerLine = ViewBindings.findChildViewById(rootView, id);
      if (centerLine == null) {
        break missingId;
      }

      id = R.id.date_view;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException at this cast, which happens
      // only after both lookups have succeeded.
      return new DateViewBinding((RelativeLayout) rootView, centerLine, dateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
