/*
 * Wraps the contact_item layout in an object with one final, non-null field per view, plus its
 * LinearLayout root. The views are a header area with its own icon, name and header view, the item
 * row with icon, name, number and country flag, and two dividers. Both inflate overloads build the
 * view tree and then call bind. bind checks eleven ids in a fixed order and either returns a
 * complete binding or throws naming the first id it could not find. Callers that already hold an
 * inflated contact_item view can call bind directly.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.DontPressWithParentTextView;

public final class ContactItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DontPressWithParentTextView contactHeaderView;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final ImageView contactIconHeader;

  @NonNull
  public final LinearLayout contactItem;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactNameHeader;

  @NonNull
  public final TextView contactNumber;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final View dividerDiffContact;

  @NonNull
  public final View dividerSameContact;

  @NonNull
  public final RelativeLayout header;

  /**
   * Private, so instances come only from bind, after all eleven lookups have succeeded.
   */
  private ContactItemBinding(@NonNull LinearLayout rootView,
      @NonNull DontPressWithParentTextView contactHeaderView, @NonNull ImageView contactIcon,
      @NonNull ImageView contactIconHeader, @NonNull LinearLayout contactItem,
      @NonNull TextView contactName, @NonNull TextView contactNameHeader,
      @NonNull TextView contactNumber, @NonNull ImageView countryFlag,
      @NonNull View dividerDiffContact, @NonNull View dividerSameContact,
      @NonNull RelativeLayout header) {
    this.rootView = rootView;
    this.contactHeaderView = contactHeaderView;
    this.contactIcon = contactIcon;
    this.contactIconHeader = contactIconHeader;
    this.contactItem = contactItem;
    this.contactName = contactName;
    this.contactNameHeader = contactNameHeader;
    this.contactNumber = contactNumber;
    this.countryFlag = countryFlag;
    this.dividerDiffContact = dividerDiffContact;
    this.dividerSameContact = dividerSameContact;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes are resolved against it. Adding is
    // left to addView, so bind receives the inflated row itself and not the parent. A true
    // attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.contact_header_view;
      // The generic lookup infers its return type from the variable. If the view found under an id
      // has a different class, for example a plain TextView under contact_header_view, the
      // assignment throws ClassCastException rather than returning null.
      DontPressWithParentTextView contactHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (contactHeaderView == null) {
        break missingId;
      }

      id = R.id.contact_icon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_icon_header;
      ImageView contactIconHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactIconHeader == null) {
        break missingId;
      }

      id = R.id.contact_item;
      LinearLayout contactItem = ViewBindings.findChildViewById(rootView, id);
      if (contactItem == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_name_header;
      TextView contactNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactNameHeader == null) {
        break missingId;
      }

      id = R.id.contact_number;
      TextView contactNumber = ViewBindings.findChildViewById(rootView, id);
      if (contactNumber == null) {
        break missingId;
      }

      id = R.id.country_flag;
      ImageView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.divider_diff_contact;
      View dividerDiffContact = ViewBindings.findChildViewById(rootView, id);
      if (dividerDiffContact == null) {
        break missingId;
      }

      id = R.id.divider_same_contact;
      View dividerSameContact = ViewBindings.findChildViewById(rootView, id);
      if (dividerSameContact == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching the type returned by getRoot.
      return new ContactItemBinding((LinearLayout) rootView, contactHeaderView, contactIcon,
          contactIconHeader, contactItem, contactName, contactNameHeader, contactNumber,
          countryFlag, dividerDiffContact, dividerSameContact, header);
    }
    // Reached only through a break, so id is always the first id whose lookup returned null. If
    // contact_icon is missing, later ids such as header are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
