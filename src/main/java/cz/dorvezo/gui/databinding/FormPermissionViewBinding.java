/*
 * Turns the form_permission_view layout into typed view references. inflate builds the tree from
 * the layout resource and passes its root to bind. bind looks up five child views by ID and stores
 * them in final fields of a new instance. The root must be a RelativeLayout. If any child is
 * absent, bind throws a NullPointerException naming the first missing ID, so callers get either a
 * complete binding or none.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class FormPermissionViewBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; every public field below is a view found
   * beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView permissionDesc;

  @NonNull
  public final AppCompatImageView permissionGranted;

  @NonNull
  public final AppCompatImageView permissionIcon;

  @NonNull
  public final Button permissionSwitch;

  @NonNull
  public final TextView permissionTitle;

  private FormPermissionViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView permissionDesc, @NonNull AppCompatImageView permissionGranted,
      @NonNull AppCompatImageView permissionIcon, @NonNull Button permissionSwitch,
      @NonNull TextView permissionTitle) {
    this.rootView = rootView;
    this.permissionDesc = permissionDesc;
    this.permissionGranted = permissionGranted;
    this.permissionIcon = permissionIcon;
    this.permissionSwitch = permissionSwitch;
    this.permissionTitle = permissionTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormPermissionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormPermissionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind always receives the layout's own root rather than the
    // parent. The parent is still passed so the root's layout parameters are built for it. A true
    // attachToParent needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.form_permission_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormPermissionViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so when a break leaves this block, id still holds the ID
    // that was not found. The checks run in a fixed order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.permission_desc;
      TextView permissionDesc = ViewBindings.findChildViewById(rootView, id);
      if (permissionDesc == null) {
        break missingId;
      }

      id = R.id.permission_granted;
      AppCompatImageView permissionGranted = ViewBindings.findChildViewById(rootView, id);
      if (permissionGranted == null) {
        break missingId;
      }

      id = R.id.permission_icon;
      AppCompatImageView permissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (permissionIcon == null) {
        break missingId;
      }

      id = R.id.permission_switch;
      Button permissionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (permissionSwitch == null) {
        break missingId;
      }

      id = R.id.permission_title;
      TextView permissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FormPermissionViewBinding((RelativeLayout) rootView, permissionDesc,
          permissionGranted, permissionIcon, permissionSwitch, permissionTitle);
    }
    // Converts the numeric ID to its resource name, so the message names the missing view instead
    // of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
