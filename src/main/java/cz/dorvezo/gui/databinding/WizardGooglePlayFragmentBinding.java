/*
 * Binds the wizard_google_play_fragment layout, a LinearLayout root holding a radio group, two
 * radio buttons, a description, an image and a title. inflate creates the tree and delegates to
 * bind. bind resolves the six children by id in a fixed order and builds the binding only once
 * every lookup has succeeded; otherwise it throws, naming the first absent id.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class WizardGooglePlayFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup callModeRadioGroup;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  /**
   * The two buttons are bound by their own ids, not through callModeRadioGroup. Each lookup
   * searches the whole tree under the root, so a button nested inside the group is still found.
   */
  @NonNull
  public final RadioButton radioButtonOff;

  @NonNull
  public final RadioButton radioButtonStandard;

  @NonNull
  public final TextView title;

  private WizardGooglePlayFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup callModeRadioGroup, @NonNull TextView description,
      @NonNull ImageView image, @NonNull RadioButton radioButtonOff,
      @NonNull RadioButton radioButtonStandard, @NonNull TextView title) {
    this.rootView = rootView;
    this.callModeRadioGroup = callModeRadioGroup;
    this.description = description;
    this.image = image;
    this.radioButtonOff = radioButtonOff;
    this.radioButtonStandard = radioButtonStandard;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardGooglePlayFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the returned root is unattached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardGooglePlayFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching is done below only when requested, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.wizard_google_play_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardGooglePlayFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // If radio_button_off and title were both absent, radio_button_off would be reported because
    // it is checked first.
    missingId: {
      id = R.id.call_mode_radio_group;
      RadioGroup callModeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (callModeRadioGroup == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.radio_button_off;
      RadioButton radioButtonOff = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonOff == null) {
        break missingId;
      }

      id = R.id.radio_button_standard;
      RadioButton radioButtonStandard = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonStandard == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new WizardGooglePlayFragmentBinding((LinearLayout) rootView, callModeRadioGroup,
          description, image, radioButtonOff, radioButtonStandard, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
