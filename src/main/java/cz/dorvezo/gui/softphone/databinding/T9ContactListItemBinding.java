/*
 * Gives typed access to the t9_contact_list_item layout: a RelativeLayout root with a contact
 * icon, a name and a phone text view. Inflation goes through bind, which checks the three children
 * in order (icon, name, phone) and throws a NullPointerException naming the first absent one. The
 * root is exposed twice, through getRoot and through the public field t9ListItem.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class T9ContactListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactPhone;

  @NonNull
  public final RelativeLayout t9ListItem;

  private T9ContactListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contactIcon, @NonNull TextView contactName, @NonNull TextView contactPhone,
      @NonNull RelativeLayout t9ListItem) {
    this.rootView = rootView;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.contactPhone = contactPhone;
    this.t9ListItem = t9ListItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static T9ContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static T9ContactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent only when attachToParent is true, so
    // that case requires a non-null parent.
    View root = inflater.inflate(R.layout.t9_contact_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static T9ContactListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.contact_icon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_phone;
      TextView contactPhone = ViewBindings.findChildViewById(rootView, id);
      if (contactPhone == null) {
        break missingId;
      }

      // There is no lookup for t9ListItem because it is the root view itself; it is just a cast of
      // rootView, so both fields hold the same object.
      RelativeLayout t9ListItem = (RelativeLayout) rootView;

      return new T9ContactListItemBinding((RelativeLayout) rootView, contactIcon, contactName,
          contactPhone, t9ListItem);
    }
    // getResourceName turns the numeric id into a full name such as package:id/contact_phone for
    // the message; if the id is unknown to these resources it throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
