/*
 * Binds a permission prompt layout with a LinearLayout root. It holds a custom message, a
 * permission Button, an import-ringtone group made of an image, a message and their layout, and an
 * inner permission layout. Callers either inflate through one of the overloads or bind an existing
 * view; every path ends in bind. bind needs all six children present and reports the first absent
 * one by resource name in a NullPointerException. The root itself is reachable only through
 * getRoot.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class PermissionLayoutHandlerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customMessage;

  @NonNull
  public final ImageView importRingtone;

  @NonNull
  public final LinearLayout importRingtoneLayout;

  @NonNull
  public final TextView importRingtoneMessage;

  @NonNull
  public final LinearLayout permissionLayout;

  /**
   * Typed as Button, so the view with id permission_switch must be a Button or a subclass of it. A
   * view of another type fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final Button permissionSwitch;

  private PermissionLayoutHandlerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView customMessage, @NonNull ImageView importRingtone,
      @NonNull LinearLayout importRingtoneLayout, @NonNull TextView importRingtoneMessage,
      @NonNull LinearLayout permissionLayout, @NonNull Button permissionSwitch) {
    this.rootView = rootView;
    this.customMessage = customMessage;
    this.importRingtone = importRingtone;
    this.importRingtoneLayout = importRingtoneLayout;
    this.importRingtoneMessage = importRingtoneMessage;
    this.permissionLayout = permissionLayout;
    this.permissionSwitch = permissionSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionLayoutHandlerBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form leaves the view detached and without parent layout params, so the
    // caller must add getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionLayoutHandlerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root.
    // Attaching happens through the separate addView call, so bind never sees the parent.
    View root = inflater.inflate(R.layout.permission_layout_handler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionLayoutHandlerBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in declaration order. The first null result breaks out with id still
    // holding that lookup's id, so the views after it are never searched.
    missingId: {
      id = R.id.custom_message;
      TextView customMessage = ViewBindings.findChildViewById(rootView, id);
      if (customMessage == null) {
        break missingId;
      }

      id = R.id.import_ringtone;
      ImageView importRingtone = ViewBindings.findChildViewById(rootView, id);
      if (importRingtone == null) {
        break missingId;
      }

      id = R.id.import_ringtone_layout;
      LinearLayout importRingtoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (importRingtoneLayout == null) {
        break missingId;
      }

      id = R.id.import_ringtone_message;
      TextView importRingtoneMessage = ViewBindings.findChildViewById(rootView, id);
      if (importRingtoneMessage == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      LinearLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      id = R.id.permission_switch;
      Button permissionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (permissionSwitch == null) {
        break missingId;
      }

      return new PermissionLayoutHandlerBinding((LinearLayout) rootView, customMessage,
          importRingtone, importRingtoneLayout, importRingtoneMessage, permissionLayout,
          permissionSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers never receive a partly bound object
    // whose fields could be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
