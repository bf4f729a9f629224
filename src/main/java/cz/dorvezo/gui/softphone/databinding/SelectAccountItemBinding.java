/*
 * Binds the select_account_item layout, a LinearLayout row with an account name, a selection
 * checkmark and dividers above and below. inflate builds the tree and hands it to bind. bind
 * resolves all four ids in order and either builds the holder or throws naming the first missing
 * one.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class SelectAccountItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view type in the layout under this id satisfies the lookup.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView selectedCheckmark;

  @NonNull
  public final View topDivider;

  @NonNull
  public final TextView txtAccountName;

  private SelectAccountItemBinding(@NonNull LinearLayout rootView, @NonNull View bottomDivider,
      @NonNull ImageView selectedCheckmark, @NonNull View topDivider,
      @NonNull TextView txtAccountName) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.selectedCheckmark = selectedCheckmark;
    this.topDivider = topDivider;
    this.txtAccountName = txtAccountName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params, and the caller must attach the returned
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the row's own root, which bind casts. The parent only supplies
    // layout params unless attachToParent is true, in which case it must be non-null for addView.
    View root = inflater.inflate(R.layout.select_account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectAccountItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so the throw below reports the view whose lookup returned
    // null.
    missingId: {
      id = R.id.bottom_divider;
      // Found as View with no narrower type, so this check fails only when the id is absent, never
      // because of the view's class.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.selected_checkmark;
      ImageView selectedCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (selectedCheckmark == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.txt_account_name;
      TextView txtAccountName = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException instead of the
      // missing-view exception.
      return new SelectAccountItemBinding((LinearLayout) rootView, bottomDivider, selectedCheckmark,
          topDivider, txtAccountName);
    }
    // For a missing top_divider the name ends in id/top_divider, giving "Missing required view
    // with ID: " followed by that full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
