/*
 * Binds the call_keypad layout into an existing parent. inflate adds the layout's views directly
 * under parent and then binds the parent itself, so the parent becomes this binding's root. bind
 * finds the dismiss button and the keypad container, then wraps the container in a nested
 * KeysBinding.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ActionButton;

import java.util.Objects;

public final class CallKeypadBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ActionButton callKeypadDismiss;

  @NonNull
  public final KeysBinding callKeypadview;

  private CallKeypadBinding(@NonNull View rootView, @NonNull ActionButton callKeypadDismiss,
      @NonNull KeysBinding callKeypadview) {
    this.rootView = rootView;
    this.callKeypadDismiss = callKeypadDismiss;
    this.callKeypadview = callKeypadview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Here parent is mandatory. It is checked up front so that a null fails with the message parent
   * rather than somewhere inside the inflater.
   */
  @NonNull
  public static CallKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent. Its return value is ignored because binding
    // starts from parent.
    inflater.inflate(R.layout.call_keypad, parent);
    return bind(parent);
  }

  @NonNull
  public static CallKeypadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.call_keypad_dismiss;
      ActionButton callKeypadDismiss = ViewBindings.findChildViewById(rootView, id);
      if (callKeypadDismiss == null) {
        break missingId;
      }

      id = R.id.call_keypadview;
      View callKeypadview = ViewBindings.findChildViewById(rootView, id);
      if (callKeypadview == null) {
        break missingId;
      }
      // Views inside the keypad container are bound by KeysBinding, so callers reach them through
      // callKeypadview rather than through fields of this class.
      KeysBinding binding_callKeypadview = KeysBinding.bind(callKeypadview);

      // rootView is stored uncast as a View, so a parent of any view type can serve as the root.
      return new CallKeypadBinding(rootView, callKeypadDismiss, binding_callKeypadview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
