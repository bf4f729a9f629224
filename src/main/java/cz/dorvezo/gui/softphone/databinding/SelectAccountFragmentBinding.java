/*
 * Binds the select_account_fragment layout: a LinearLayout root with a title, a list view, a label
 * for disabled items and a block of views for a dnd switch with its label and description. inflate
 * builds the tree and passes it to bind. bind resolves all nine ids in a fixed order and builds
 * the holder only when every one is found. Because of that, every public field is non-null on any
 * instance that exists.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class SelectAccountFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountsManage;

  @NonNull
  public final RelativeLayout dndContainer;

  @NonNull
  public final TextView dndDesView;

  @NonNull
  public final LinearLayout dndInternal;

  @NonNull
  public final TextView dndLabel;

  @NonNull
  public final SwitchCompat dndSwitch;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView someDisabled;

  @NonNull
  public final TextView title;

  /**
   * Private so the only way in is bind, after every argument has been checked.
   */
  private SelectAccountFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountsManage, @NonNull RelativeLayout dndContainer,
      @NonNull TextView dndDesView, @NonNull LinearLayout dndInternal, @NonNull TextView dndLabel,
      @NonNull SwitchCompat dndSwitch, @NonNull ListView listView, @NonNull TextView someDisabled,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.accountsManage = accountsManage;
    this.dndContainer = dndContainer;
    this.dndDesView = dndDesView;
    this.dndInternal = dndInternal;
    this.dndLabel = dndLabel;
    this.dndSwitch = dndSwitch;
    this.listView = listView;
    this.someDisabled = someDisabled;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout params from XML and unattached; the caller must
    // add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the layout's own root needs attachToRoot false, since true would return the
    // parent. When attachToParent is true, parent must be non-null for the manual addView below.
    View root = inflater.inflate(R.layout.select_account_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectAccountFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The nine lookups run in the written order and stop at the first null. With id still set to
    // that view, dnd_switch missing alone gives a message naming dnd_switch. If accounts_manage
    // and title were both missing, only accounts_manage would be named.
    missingId: {
      id = R.id.accounts_manage;
      LinearLayout accountsManage = ViewBindings.findChildViewById(rootView, id);
      if (accountsManage == null) {
        break missingId;
      }

      id = R.id.dnd_container;
      RelativeLayout dndContainer = ViewBindings.findChildViewById(rootView, id);
      if (dndContainer == null) {
        break missingId;
      }

      id = R.id.dnd_des_view;
      TextView dndDesView = ViewBindings.findChildViewById(rootView, id);
      if (dndDesView == null) {
        break missingId;
      }

      id = R.id.dnd_internal;
      LinearLayout dndInternal = ViewBindings.findChildViewById(rootView, id);
      if (dndInternal == null) {
        break missingId;
      }

      id = R.id.dnd_label;
      TextView dndLabel = ViewBindings.findChildViewById(rootView, id);
      if (dndLabel == null) {
        break missingId;
      }

      id = R.id.dnd_switch;
      SwitchCompat dndSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dndSwitch == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.some_disabled;
      TextView someDisabled = ViewBindings.findChildViewById(rootView, id);
      if (someDisabled == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching getRoot's return type, or this cast throws
      // ClassCastException.
      return new SelectAccountFragmentBinding((LinearLayout) rootView, accountsManage, dndContainer,
          dndDesView, dndInternal, dndLabel, dndSwitch, listView, someDisabled, title);
    }
    // Builds the readable resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
