/*
 * Binds the form_radio_button layout to typed references. inflate creates the tree and passes its
 * root to bind, which looks up the radio button, the divider and the settings container by ID. The
 * ConstraintLayout root also serves as radioButtonLayout, so that field and getRoot return the
 * same object.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class FormRadioButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatRadioButton radioButton;

  @NonNull
  public final View radioButtonDivider;

  /**
   * Same instance as rootView; bind sets it by casting the root rather than by a lookup.
   */
  @NonNull
  public final ConstraintLayout radioButtonLayout;

  @NonNull
  public final LinearLayout radioButtonSettings;

  private FormRadioButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatRadioButton radioButton, @NonNull View radioButtonDivider,
      @NonNull ConstraintLayout radioButtonLayout, @NonNull LinearLayout radioButtonSettings) {
    this.rootView = rootView;
    this.radioButton = radioButton;
    this.radioButtonDivider = radioButtonDivider;
    this.radioButtonLayout = radioButtonLayout;
    this.radioButtonSettings = radioButtonSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view only on request, so bind always gets the layout root. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.form_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormRadioButtonBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labelled block means a lookup returned null, and id still holds that
    // view's ID for the message below.
    missingId: {
      id = R.id.radio_button;
      AppCompatRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.radio_button_divider;
      View radioButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonDivider == null) {
        break missingId;
      }

      // This view is the root itself, so it is cast directly instead of being searched for among
      // the children. A root of any other type throws ClassCastException.
      ConstraintLayout radioButtonLayout = (ConstraintLayout) rootView;

      id = R.id.radio_button_settings;
      LinearLayout radioButtonSettings = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSettings == null) {
        break missingId;
      }

      return new FormRadioButtonBinding((ConstraintLayout) rootView, radioButton,
          radioButtonDivider, radioButtonLayout, radioButtonSettings);
    }
    // Reports the missing view by resource name, built from whichever ID was last assigned before
    // the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
