/*
 * Binds the call_alert_dialog layout: a FrameLayout root holding a title, a message, positive and
 * negative buttons, and a FrameLayout slot for custom content. Inflation happens detached from
 * parent, and attaching is optional. bind then checks the five IDs in order and returns only once
 * all of them are present.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class CallAlertDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A container found by ID beneath the root, separate from the root FrameLayout itself.
   */
  @NonNull
  public final FrameLayout customView;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button negative;

  @NonNull
  public final Button positive;

  @NonNull
  public final TextView title;

  private CallAlertDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout customView,
      @NonNull TextView message, @NonNull Button negative, @NonNull Button positive,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.customView = customView;
    this.message = message;
    this.negative = negative;
    this.positive = positive;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always created unattached. When attachToParent is true the next lines add it,
    // and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.call_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.custom_view;
      // findChildViewById gives null when the ID is absent, which breaks out to the error path. A
      // view of the wrong type fails the implicit cast instead.
      FrameLayout customView = ViewBindings.findChildViewById(rootView, id);
      if (customView == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negative;
      Button negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.positive;
      Button positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root cast fails if the given view is not
      // a FrameLayout.
      return new CallAlertDialogBinding((FrameLayout) rootView, customView, message, negative,
          positive, title);
    }
    // id still holds the ID whose lookup failed. For example, it is R.id.negative when custom_view
    // and message were found but negative was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
