/*
 * Binds the accounts layout: inflate creates it, and bind collects a RecyclerView, a
 * FloatingActionButton and a NestedScrollView, all required, into final fields beside the
 * CoordinatorLayout root returned by getRoot.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.R;

public final class AccountsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final FloatingActionButton add;

  @NonNull
  public final NestedScrollView content;

  private AccountsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView accountList, @NonNull FloatingActionButton add,
      @NonNull NestedScrollView content) {
    this.rootView = rootView;
    this.accountList = accountList;
    this.add = add;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always gets the layout's own root rather than the
    // parent. When attachToParent is true, parent must be non-null and receives the root via
    // addView.
    View root = inflater.inflate(R.layout.accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    // Three lookups run in alphabetical ID order, each setting id first so a break leaves the
    // missing one in it; e.g. if add and content are both absent, add is reported.
    missingId: {
      id = R.id.account_list;
      RecyclerView accountList = ViewBindings.findChildViewById(rootView, id);
      if (accountList == null) {
        break missingId;
      }

      id = R.id.add;
      FloatingActionButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.content;
      NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The layout's root element must be a CoordinatorLayout or this cast throws
      // ClassCastException.
      return new AccountsBinding((CoordinatorLayout) rootView, accountList, add, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
