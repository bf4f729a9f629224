/*
 * Wraps detail_activity_header_avatar_info, a LinearLayout whose children are texts for a contact
 * name and label, a number row with a flag image, and account header, label and info containers.
 * bind checks eight IDs in turn, then builds the holder with the root itself as contactInfo; a
 * missing child stops the walk and throws naming its ID. The inflate overloads only create the
 * view tree and delegate to bind.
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

public final class DetailActivityHeaderAvatarInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final LinearLayout accountInfo;

  @NonNull
  public final TextView accountLabel;

  @NonNull
  public final LinearLayout contactInfo;

  @NonNull
  public final TextView contactLabel;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final LinearLayout infoNumberRow;

  @NonNull
  public final TextView number;

  /**
   * Private so that instances come only from bind, with every view already checked non-null.
   */
  private DetailActivityHeaderAvatarInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountHeader, @NonNull LinearLayout accountInfo,
      @NonNull TextView accountLabel, @NonNull LinearLayout contactInfo,
      @NonNull TextView contactLabel, @NonNull TextView contactName, @NonNull ImageView flag,
      @NonNull LinearLayout infoNumberRow, @NonNull TextView number) {
    this.rootView = rootView;
    this.accountHeader = accountHeader;
    this.accountInfo = accountInfo;
    this.accountLabel = accountLabel;
    this.contactInfo = contactInfo;
    this.contactLabel = contactLabel;
    this.contactName = contactName;
    this.flag = flag;
    this.infoNumberRow = infoNumberRow;
    this.number = number;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailActivityHeaderAvatarInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActivityHeaderAvatarInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's root rather than the parent, which bind
    // needs; a given parent still sets layout params.
    View root = inflater.inflate(R.layout.detail_activity_header_avatar_info, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActivityHeaderAvatarInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Order is account_header, account_info, account_label, contact_label, contact_name, flag,
    // info_number_row, number; for example, a layout lacking both flag and number throws naming
    // flag only.
    missingId: {
      id = R.id.account_header;
      TextView accountHeader = ViewBindings.findChildViewById(rootView, id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.account_info;
      LinearLayout accountInfo = ViewBindings.findChildViewById(rootView, id);
      if (accountInfo == null) {
        break missingId;
      }

      id = R.id.account_label;
      TextView accountLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountLabel == null) {
        break missingId;
      }

      // contactInfo is the root view itself, taken by cast rather than looked up, so it is never
      // reported missing and is the same object getRoot returns.
      LinearLayout contactInfo = (LinearLayout) rootView;

      id = R.id.contact_label;
      TextView contactLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.info_number_row;
      LinearLayout infoNumberRow = ViewBindings.findChildViewById(rootView, id);
      if (infoNumberRow == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field; a root that is not a LinearLayout would
      // already have thrown at the contactInfo cast above.
      return new DetailActivityHeaderAvatarInfoBinding((LinearLayout) rootView, accountHeader,
          accountInfo, accountLabel, contactInfo, contactLabel, contactName, flag, infoNumberRow,
          number);
    }
    // The message carries the full resource name of the ID held when the walk stopped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
