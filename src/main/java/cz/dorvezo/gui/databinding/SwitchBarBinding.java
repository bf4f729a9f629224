/*
 * Binds a SwitchCompat and its TextView label. Unlike the other bindings here, this layout is
 * inflated directly into a required parent, and that parent becomes the root. getRoot therefore
 * returns the caller's container rather than a view created from this layout.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

import java.util.Objects;

public final class SwitchBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SwitchCompat switchbarSwitch;

  @NonNull
  public final TextView switchbarText;

  private SwitchBarBinding(@NonNull View rootView, @NonNull SwitchCompat switchbarSwitch,
      @NonNull TextView switchbarText) {
    this.rootView = rootView;
    this.switchbarSwitch = switchbarSwitch;
    this.switchbarText = switchbarText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no detached form. Inflating with a root attaches the layout's views to parent, so
    // parent is required, and a null is rejected with its name in the message.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.switch_bar, parent);
    // Binds against parent because that is where the inflated views now live. The lookups search
    // beneath it.
    return bind(parent);
  }

  @NonNull
  public static SwitchBarBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.switchbar_switch;
      SwitchCompat switchbarSwitch = ViewBindings.findChildViewById(rootView, id);
      if (switchbarSwitch == null) {
        break missingId;
      }

      id = R.id.switchbar_text;
      TextView switchbarText = ViewBindings.findChildViewById(rootView, id);
      if (switchbarText == null) {
        break missingId;
      }

      return new SwitchBarBinding(rootView, switchbarSwitch, switchbarText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
