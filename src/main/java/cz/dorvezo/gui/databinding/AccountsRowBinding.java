/*
 * Binds one accounts_row layout, whose FrameLayout root carries eleven required children: four
 * ImageViews, three FrameLayouts, two TextViews, a RelativeLayout and a LinearLayout. inflate
 * creates the row, optionally adds it to a parent, and calls bind. bind resolves every child by ID
 * and stops with an exception naming the first absent one; otherwise the private constructor
 * stores them all with the root returned by getRoot.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class AccountsRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView accountIcm;

  @NonNull
  public final FrameLayout accountTypeCont;

  @NonNull
  public final ImageView acountSwipeLIcon;

  @NonNull
  public final ImageView acountSwipeRIcon;

  @NonNull
  public final RelativeLayout controlContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout editAccountView;

  @NonNull
  public final FrameLayout handle;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final FrameLayout swipeBg;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after all eleven lookups succeed, so no field is ever null.
   */
  private AccountsRowBinding(@NonNull FrameLayout rootView, @NonNull ImageView accountIcm,
      @NonNull FrameLayout accountTypeCont, @NonNull ImageView acountSwipeLIcon,
      @NonNull ImageView acountSwipeRIcon, @NonNull RelativeLayout controlContainer,
      @NonNull TextView description, @NonNull LinearLayout editAccountView,
      @NonNull FrameLayout handle, @NonNull ImageView leftImage, @NonNull FrameLayout swipeBg,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.accountIcm = accountIcm;
    this.accountTypeCont = accountTypeCont;
    this.acountSwipeLIcon = acountSwipeLIcon;
    this.acountSwipeRIcon = acountSwipeRIcon;
    this.controlContainer = controlContainer;
    this.description = description;
    this.editAccountView = editAccountView;
    this.handle = handle;
    this.leftImage = leftImage;
    this.swipeBg = swipeBg;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row itself, so bind always sees the row's own FrameLayout.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.accounts_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    // Lookups run in alphabetical ID order, so account_icm precedes acount_swipe_l_icon; id is
    // reassigned before each one and therefore names the failing lookup after a break.
    missingId: {
      id = R.id.account_icm;
      // Each lookup searches the views beneath rootView, so a child can sit at any depth in the
      // row.
      ImageView accountIcm = ViewBindings.findChildViewById(rootView, id);
      if (accountIcm == null) {
        break missingId;
      }

      id = R.id.account_type_cont;
      FrameLayout accountTypeCont = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeCont == null) {
        break missingId;
      }

      id = R.id.acount_swipe_l_icon;
      ImageView acountSwipeLIcon = ViewBindings.findChildViewById(rootView, id);
      if (acountSwipeLIcon == null) {
        break missingId;
      }

      id = R.id.acount_swipe_r_icon;
      ImageView acountSwipeRIcon = ViewBindings.findChildViewById(rootView, id);
      if (acountSwipeRIcon == null) {
        break missingId;
      }

      id = R.id.control_container;
      RelativeLayout controlContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlContainer == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.edit_account_view;
      LinearLayout editAccountView = ViewBindings.findChildViewById(rootView, id);
      if (editAccountView == null) {
        break missingId;
      }

      id = R.id.handle;
      FrameLayout handle = ViewBindings.findChildViewById(rootView, id);
      if (handle == null) {
        break missingId;
      }

      id = R.id.left_image;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.swipe_bg;
      FrameLayout swipeBg = ViewBindings.findChildViewById(rootView, id);
      if (swipeBg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a FrameLayout; any other type throws
      // ClassCastException.
      return new AccountsRowBinding((FrameLayout) rootView, accountIcm, accountTypeCont,
          acountSwipeLIcon, acountSwipeRIcon, controlContainer, description, editAccountView,
          handle, leftImage, swipeBg, title);
    }
    // Only the first absent ID is reported; e.g. if only title is missing, the ten earlier lookups
    // succeed and the message names title, the last ID checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
