/*
 * Binds the wizard_fullscreen_calls_fragment layout: a LinearLayout root holding a Switch, an
 * image, a permission warning text, and text and title views, each kept in a final field. The
 * inflate overloads create the tree and pass it to bind. bind resolves all five children by id
 * before it builds the object, so a returned binding never holds a null view.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class WizardFullscreenCallsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the platform Switch. If the view under fullscreen_switch has another type, the generic
   * lookup's implicit cast throws ClassCastException instead of returning null.
   */
  @NonNull
  public final Switch fullscreenSwitch;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView permissionWarning;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  private WizardFullscreenCallsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Switch fullscreenSwitch, @NonNull ImageView image,
      @NonNull TextView permissionWarning, @NonNull TextView text, @NonNull TextView title) {
    this.rootView = rootView;
    this.fullscreenSwitch = fullscreenSwitch;
    this.image = image;
    this.permissionWarning = permissionWarning;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardFullscreenCallsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardFullscreenCallsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets a non-null parent supply layout params without attaching. Attaching
    // happens only below, and there parent must be non-null.
    View root = inflater.inflate(R.layout.wizard_fullscreen_calls_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardFullscreenCallsFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // The five lookups run in the order fullscreen_switch, image, permission_warning, text, title,
    // and the first missing one ends the block. For example, a layout without permission_warning
    // and title reports permission_warning.
    missingId: {
      id = R.id.fullscreen_switch;
      Switch fullscreenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenSwitch == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.permission_warning;
      TextView permissionWarning = ViewBindings.findChildViewById(rootView, id);
      if (permissionWarning == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new WizardFullscreenCallsFragmentBinding((LinearLayout) rootView, fullscreenSwitch,
          image, permissionWarning, text, title);
    }
    // getResourceName turns the failing numeric id back into its name, in the form
    // package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
