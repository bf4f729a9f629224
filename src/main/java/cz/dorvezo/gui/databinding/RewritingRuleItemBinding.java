/*
 * Gives typed access to the views of the rewriting_rule_item layout, whose root is a LinearLayout
 * holding an EditText, a Spinner, a SwitchCompat and a TextView. inflate builds the layout and
 * passes it to bind, which looks the four IDs up in order and builds the binding only if all are
 * found and the root casts to LinearLayout.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class RewritingRuleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText param;

  @NonNull
  public final Spinner spinner;

  /**
   * Typed as the AppCompat SwitchCompat, so the layout must use that class under this ID; a
   * different class would fail when the lookup result is assigned.
   */
  @NonNull
  public final SwitchCompat switchDialOutAccount;

  @NonNull
  public final TextView type;

  private RewritingRuleItemBinding(@NonNull LinearLayout rootView, @NonNull EditText param,
      @NonNull Spinner spinner, @NonNull SwitchCompat switchDialOutAccount,
      @NonNull TextView type) {
    this.rootView = rootView;
    this.param = param;
    this.spinner = spinner;
    this.switchDialOutAccount = switchDialOutAccount;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RewritingRuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewritingRuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.rewriting_rule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewritingRuleItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Lookups run param, spinner, switch_dial_out_account, type; if spinner and type are both
    // missing, only spinner is reported.
    missingId: {
      id = R.id.param;
      EditText param = ViewBindings.findChildViewById(rootView, id);
      if (param == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.switch_dial_out_account;
      SwitchCompat switchDialOutAccount = ViewBindings.findChildViewById(rootView, id);
      if (switchDialOutAccount == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all four lookups succeed.
      return new RewritingRuleItemBinding((LinearLayout) rootView, param, spinner,
          switchDialOutAccount, type);
    }
    // Reports the failing ID by its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
