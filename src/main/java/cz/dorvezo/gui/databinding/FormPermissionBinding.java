/*
 * Binds the form_permission layout, a ScrollView root with ten required PermissionView children.
 * Both inflate overloads create the tree and then call bind. bind looks up each child in
 * alphabetical order of its id and stops at the first that is missing. Callers reach the children
 * through the public fields and the ScrollView through getRoot.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.forms.widget.PermissionView;
import cz.dorvezo.gui.R;

public final class FormPermissionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final PermissionView alarm;

  @NonNull
  public final PermissionView batteryOptimization;

  @NonNull
  public final PermissionView bluetooth;

  @NonNull
  public final PermissionView camera;

  @NonNull
  public final PermissionView contacts;

  @NonNull
  public final PermissionView dnd;

  @NonNull
  public final PermissionView location;

  @NonNull
  public final PermissionView microphone;

  @NonNull
  public final PermissionView phone;

  @NonNull
  public final PermissionView storage;

  /**
   * All ten view parameters share one type, so only their position ties each to its field. Called
   * only from bind after every lookup has returned non-null.
   */
  private FormPermissionBinding(@NonNull ScrollView rootView, @NonNull PermissionView alarm,
      @NonNull PermissionView batteryOptimization, @NonNull PermissionView bluetooth,
      @NonNull PermissionView camera, @NonNull PermissionView contacts, @NonNull PermissionView dnd,
      @NonNull PermissionView location, @NonNull PermissionView microphone,
      @NonNull PermissionView phone, @NonNull PermissionView storage) {
    this.rootView = rootView;
    this.alarm = alarm;
    this.batteryOptimization = batteryOptimization;
    this.bluetooth = bluetooth;
    this.camera = camera;
    this.contacts = contacts;
    this.dnd = dnd;
    this.location = location;
    this.microphone = microphone;
    this.phone = phone;
    this.storage = storage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout parameters. The addView below runs only on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.form_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormPermissionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Example: if camera and storage are both absent, the block is left at camera, the fourth
      // lookup, and storage is never checked.
      id = R.id.alarm;
      PermissionView alarm = ViewBindings.findChildViewById(rootView, id);
      if (alarm == null) {
        break missingId;
      }

      id = R.id.battery_optimization;
      PermissionView batteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (batteryOptimization == null) {
        break missingId;
      }

      id = R.id.bluetooth;
      PermissionView bluetooth = ViewBindings.findChildViewById(rootView, id);
      if (bluetooth == null) {
        break missingId;
      }

      id = R.id.camera;
      PermissionView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.contacts;
      PermissionView contacts = ViewBindings.findChildViewById(rootView, id);
      if (contacts == null) {
        break missingId;
      }

      id = R.id.dnd;
      PermissionView dnd = ViewBindings.findChildViewById(rootView, id);
      if (dnd == null) {
        break missingId;
      }

      id = R.id.location;
      PermissionView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.microphone;
      PermissionView microphone = ViewBindings.findChildViewById(rootView, id);
      if (microphone == null) {
        break missingId;
      }

      id = R.id.phone;
      PermissionView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // Last of the ten lookups; passing it means every required view is present.
      id = R.id.storage;
      PermissionView storage = ViewBindings.findChildViewById(rootView, id);
      if (storage == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly. Because every argument is a
      // PermissionView, swapping two of them, such as alarm and dnd, would compile but wire each
      // field to the wrong view. A root that is not a ScrollView throws ClassCastException here.
      return new FormPermissionBinding((ScrollView) rootView, alarm, batteryOptimization, bluetooth,
          camera, contacts, dnd, location, microphone, phone, storage);
    }
    // id names the first lookup that failed, and getResourceName turns it into the readable name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
