/*
 * Binds the restore_configurations layout: a LinearLayout root holding a Material text input
 * layout and the edit field for a restore path. inflate builds the tree and hands it to bind. bind
 * needs only two id lookups because its content field is the root view itself.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.dorvezo.gui.softphone.R;

public final class RestoreConfigurationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextInputLayout restoreInputLayout;

  @NonNull
  public final TextInputEditText restorePath;

  private RestoreConfigurationsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout content, @NonNull TextInputLayout restoreInputLayout,
      @NonNull TextInputEditText restorePath) {
    this.rootView = rootView;
    this.content = content;
    this.restoreInputLayout = restoreInputLayout;
    this.restorePath = restorePath;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RestoreConfigurationsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are built for the root, and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RestoreConfigurationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the call returns the layout's own root, which bind casts. A parent is required
    // only when attachToParent is true, since it is then used directly.
    View root = inflater.inflate(R.layout.restore_configurations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RestoreConfigurationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // content comes from casting the root, not from an id lookup, so it is the very object
      // getRoot returns and can never be reported missing. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.restore_input_layout;
      TextInputLayout restoreInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (restoreInputLayout == null) {
        break missingId;
      }

      id = R.id.restore_path;
      TextInputEditText restorePath = ViewBindings.findChildViewById(rootView, id);
      if (restorePath == null) {
        break missingId;
      }

      return new RestoreConfigurationsBinding((LinearLayout) rootView, content, restoreInputLayout,
          restorePath);
    }
    // id is whichever of the two lookups came back null, since each step assigns it before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
