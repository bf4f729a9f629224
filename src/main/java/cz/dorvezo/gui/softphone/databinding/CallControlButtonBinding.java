/*
 * Resolves an action button and its title label that the call_control_button layout adds into an
 * existing parent. inflate requires a parent, inflates the layout directly into it and binds that
 * parent, so the root is the caller's own view. bind throws, naming the first of the two IDs it
 * cannot find.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.FloatActionButton;

import java.util.Objects;

public final class CallControlButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatActionButton ActionBtn;

  @NonNull
  public final TextView ActionTitle;

  private CallControlButtonBinding(@NonNull View rootView, @NonNull FloatActionButton ActionBtn,
      @NonNull TextView ActionTitle) {
    this.rootView = rootView;
    this.ActionBtn = ActionBtn;
    this.ActionTitle = ActionTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CallControlButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first because the layout is added into parent and parent then serves as the binding
    // root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.call_control_button, parent);
    return bind(parent);
  }

  @NonNull
  public static CallControlButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id._action_btn;
      FloatActionButton ActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (ActionBtn == null) {
        break missingId;
      }

      id = R.id._action_title;
      TextView ActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (ActionTitle == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, so any view containing both IDs can be
      // bound.
      return new CallControlButtonBinding(rootView, ActionBtn, ActionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
