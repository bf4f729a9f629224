/*
 * Binds a layout that is inflated straight into an existing parent, so the parent itself serves as
 * the root and the two buttons are found beneath it. There is no parentless inflate; callers must
 * supply the ViewGroup.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

import java.util.Objects;

public final class ChimeDualButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton leftButton;

  @NonNull
  public final MaterialButton rightButton;

  private ChimeDualButtonBinding(@NonNull View rootView, @NonNull MaterialButton leftButton,
      @NonNull MaterialButton rightButton) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeDualButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails early with a "parent" message rather than somewhere inside the inflater.
    Objects.requireNonNull(parent, "parent");
    // Inflating with a parent attaches the content to it, so binding works on the parent rather
    // than on a separate inflated root.
    inflater.inflate(R.layout.chime_dual_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeDualButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The first of the two lookups that returns null breaks out with id naming that button.
    missingId: {
      id = R.id.left_button;
      MaterialButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.right_button;
      MaterialButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any parent type works as the root.
      return new ChimeDualButtonBinding(rootView, leftButton, rightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
