/*
 * Turns the contact_select layout into typed references to its name text, description text and
 * phone list. bind also keeps the root under a second field name, bottomSheetLayout. inflate
 * creates the tree and passes its root to bind. bind returns a binding only if all three child
 * views are found, and otherwise throws naming the missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ContactSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field holds the same object as rootView, since bind assigns both from the root.
   */
  @NonNull
  public final RelativeLayout bottomSheetLayout;

  @NonNull
  public final TextView contactDescription;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ListView phoneList;

  private ContactSelectBinding(@NonNull final RelativeLayout rootView,
      @NonNull final RelativeLayout bottomSheetLayout,
      @NonNull final TextView contactDescription, @NonNull final TextView contactName,
      @NonNull final ListView phoneList) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.contactDescription = contactDescription;
    this.contactName = contactName;
    this.phoneList = phoneList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any id is set. A root that is not a RelativeLayout therefore throws
      // ClassCastException before any child is checked.
      RelativeLayout bottomSheetLayout = (RelativeLayout) rootView;

      // The lookups run in the order contact_description, contact_name, phone_list. With several
      // views absent, the exception names the earliest one in this order.
      id = R.id.contact_description;
      TextView contactDescription = ViewBindings.findChildViewById(rootView, id);
      if (contactDescription == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.phone_list;
      ListView phoneList = ViewBindings.findChildViewById(rootView, id);
      if (phoneList == null) {
        break missingId;
      }

      return new ContactSelectBinding((RelativeLayout) rootView, bottomSheetLayout,
          contactDescription, contactName, phoneList);
    }
    // id is always assigned by the time this line runs, because the only path here is a break made
    // after a lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
