/*
 * Gives typed access to the views of the rewriting_conditions_dialog layout. The inflate overloads
 * build the layout and pass the root to bind, which looks up thirteen child views (five
 * LinearLayout, eight Button) by ID in a fixed order. The instance is built only after every
 * lookup succeeds and the root casts to ScrollView; otherwise bind throws, naming the first
 * missing ID.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class RewritingConditionsDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the object bind received, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout conditionLength;

  @NonNull
  public final LinearLayout conditionNetwork;

  @NonNull
  public final LinearLayout conditionNumeric;

  @NonNull
  public final LinearLayout conditionPrefix;

  @NonNull
  public final Button doesNotStartWith;

  @NonNull
  public final LinearLayout doesntStartWithCondition;

  /**
   * A field named equals does not hide Object.equals, because Java keeps fields and methods in
   * separate namespaces: binding.equals(x) still compares objects, while binding.equals without
   * parentheses is the Button.
   */
  @NonNull
  public final Button equals;

  @NonNull
  public final Button isNumeric;

  @NonNull
  public final Button lengthEquals;

  @NonNull
  public final Button longerThan;

  @NonNull
  public final Button networkType;

  @NonNull
  public final Button shorterThan;

  @NonNull
  public final Button startWith;

  /**
   * Private; bind is the only caller shown and passes views it has already checked for null.
   */
  private RewritingConditionsDialogBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout conditionLength, @NonNull LinearLayout conditionNetwork,
      @NonNull LinearLayout conditionNumeric, @NonNull LinearLayout conditionPrefix,
      @NonNull Button doesNotStartWith, @NonNull LinearLayout doesntStartWithCondition,
      @NonNull Button equals, @NonNull Button isNumeric, @NonNull Button lengthEquals,
      @NonNull Button longerThan, @NonNull Button networkType, @NonNull Button shorterThan,
      @NonNull Button startWith) {
    this.rootView = rootView;
    this.conditionLength = conditionLength;
    this.conditionNetwork = conditionNetwork;
    this.conditionNumeric = conditionNumeric;
    this.conditionPrefix = conditionPrefix;
    this.doesNotStartWith = doesNotStartWith;
    this.doesntStartWithCondition = doesntStartWithCondition;
    this.equals = equals;
    this.isNumeric = isNumeric;
    this.lengthEquals = lengthEquals;
    this.longerThan = longerThan;
    this.networkType = networkType;
    this.shorterThan = shorterThan;
    this.startWith = startWith;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RewritingConditionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewritingConditionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; a null parent with attachToParent true fails at
    // addView with NullPointerException.
    View root = inflater.inflate(R.layout.rewriting_conditions_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static RewritingConditionsDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // The block is left early on the first null result, carrying that ID to the error path.
    // does_not_start_with (a Button) is checked before doesnt_start_with_condition (a
    // LinearLayout), so if both are missing the message names does_not_start_with only.
    missingId: {
      id = R.id.condition_length;
      LinearLayout conditionLength = ViewBindings.findChildViewById(rootView, id);
      if (conditionLength == null) {
        break missingId;
      }

      id = R.id.condition_network;
      LinearLayout conditionNetwork = ViewBindings.findChildViewById(rootView, id);
      if (conditionNetwork == null) {
        break missingId;
      }

      id = R.id.condition_numeric;
      LinearLayout conditionNumeric = ViewBindings.findChildViewById(rootView, id);
      if (conditionNumeric == null) {
        break missingId;
      }

      id = R.id.condition_prefix;
      LinearLayout conditionPrefix = ViewBindings.findChildViewById(rootView, id);
      if (conditionPrefix == null) {
        break missingId;
      }

      id = R.id.does_not_start_with;
      Button doesNotStartWith = ViewBindings.findChildViewById(rootView, id);
      if (doesNotStartWith == null) {
        break missingId;
      }

      id = R.id.doesnt_start_with_condition;
      LinearLayout doesntStartWithCondition = ViewBindings.findChildViewById(rootView, id);
      if (doesntStartWithCondition == null) {
        break missingId;
      }

      id = R.id.equals;
      Button equals = ViewBindings.findChildViewById(rootView, id);
      if (equals == null) {
        break missingId;
      }

      id = R.id.is_numeric;
      Button isNumeric = ViewBindings.findChildViewById(rootView, id);
      if (isNumeric == null) {
        break missingId;
      }

      id = R.id.length_equals;
      Button lengthEquals = ViewBindings.findChildViewById(rootView, id);
      if (lengthEquals == null) {
        break missingId;
      }

      id = R.id.longer_than;
      Button longerThan = ViewBindings.findChildViewById(rootView, id);
      if (longerThan == null) {
        break missingId;
      }

      id = R.id.network_type;
      Button networkType = ViewBindings.findChildViewById(rootView, id);
      if (networkType == null) {
        break missingId;
      }

      id = R.id.shorter_than;
      Button shorterThan = ViewBindings.findChildViewById(rootView, id);
      if (shorterThan == null) {
        break missingId;
      }

      id = R.id.start_with;
      Button startWith = ViewBindings.findChildViewById(rootView, id);
      if (startWith == null) {
        break missingId;
      }

      // Cast after all lookups, so a root of the wrong class gives ClassCastException, not the
      // missing-view message.
      return new RewritingConditionsDialogBinding((ScrollView) rootView, conditionLength,
          conditionNetwork, conditionNumeric, conditionPrefix, doesNotStartWith,
          doesntStartWithCondition, equals, isNumeric, lengthEquals, longerThan, networkType,
          shorterThan, startWith);
    }
    // Converts the failing ID into a package:id/entry name so the message names the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
