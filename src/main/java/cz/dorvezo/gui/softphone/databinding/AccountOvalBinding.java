/*
 * Binds the account_oval layout: a LinearLayout root with an inner account_oval LinearLayout, a
 * DndAutoView, a plain View, a balance text and a NoThemeAppCompatTextView. inflate builds the
 * tree and calls bind. bind finds the five children by id and throws, naming the first one
 * missing, so a returned binding holds only non-null views.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.DndAutoView;
import cz.dorvezo.widget.NoThemeAppCompatTextView;

public final class AccountOvalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This child LinearLayout is distinct from rootView. The lookup starts below the root, so a root
   * that carried the account_oval id would not satisfy it.
   */
  @NonNull
  public final LinearLayout accountOval;

  @NonNull
  public final DndAutoView dndAutoView;

  /**
   * Typed as plain View, so any view class carrying this id is accepted.
   */
  @NonNull
  public final View lineAfterAccountButton;

  @NonNull
  public final AppCompatTextView tvAccountBalance;

  @NonNull
  public final NoThemeAppCompatTextView tvSelectAccountView;

  private AccountOvalBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout accountOval,
      @NonNull DndAutoView dndAutoView, @NonNull View lineAfterAccountButton,
      @NonNull AppCompatTextView tvAccountBalance,
      @NonNull NoThemeAppCompatTextView tvSelectAccountView) {
    this.rootView = rootView;
    this.accountOval = accountOval;
    this.dndAutoView = dndAutoView;
    this.lineAfterAccountButton = lineAfterAccountButton;
    this.tvAccountBalance = tvAccountBalance;
    this.tvSelectAccountView = tvSelectAccountView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountOvalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountOvalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.account_oval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountOvalBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.account_oval;
      LinearLayout accountOval = ViewBindings.findChildViewById(rootView, id);
      if (accountOval == null) {
        break missingId;
      }

      id = R.id.dnd_auto_view;
      DndAutoView dndAutoView = ViewBindings.findChildViewById(rootView, id);
      if (dndAutoView == null) {
        break missingId;
      }

      id = R.id.line_after_account_button;
      View lineAfterAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (lineAfterAccountButton == null) {
        break missingId;
      }

      id = R.id.tv_account_balance;
      AppCompatTextView tvAccountBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBalance == null) {
        break missingId;
      }

      // This id is spelled in camelCase, unlike the others, so the layout must use exactly
      // tvSelectAccountView.
      id = R.id.tvSelectAccountView;
      NoThemeAppCompatTextView tvSelectAccountView = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAccountView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a different root type throws ClassCastException.
      return new AccountOvalBinding((LinearLayout) rootView, accountOval, dndAutoView, lineAfterAccountButton, tvAccountBalance, tvSelectAccountView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
