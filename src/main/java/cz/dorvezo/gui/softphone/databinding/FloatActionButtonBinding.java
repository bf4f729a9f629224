/*
 * Wraps the float_action_button layout, whose top view is itself a FloatActionButton. inflate
 * parses the layout and passes it to bind, which does no child lookups and only casts, so fab and
 * getRoot return the same object.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.FloatActionButton;

public final class FloatActionButtonBinding implements ViewBinding {
  @NonNull
  private final FloatActionButton rootView;

  @NonNull
  public final FloatActionButton fab;

  private FloatActionButtonBinding(@NonNull FloatActionButton rootView,
      @NonNull FloatActionButton fab) {
    this.rootView = rootView;
    this.fab = fab;
  }

  @Override
  @NonNull
  public FloatActionButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the button itself. It is added to parent by
    // hand only when asked.
    View root = inflater.inflate(R.layout.float_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatActionButtonBinding bind(@NonNull View rootView) {
    // The explicit check reports a null root by name before the cast. A non-null root of another
    // class fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the button.
    FloatActionButton fab = (FloatActionButton) rootView;

    return new FloatActionButtonBinding((FloatActionButton) rootView, fab);
  }
}
