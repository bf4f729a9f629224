/*
 * Binds the contact_list_view layout, whose views (contact ListView, swipe-refresh container,
 * empty-state text, progress bar and reload button) are inflated directly into a caller's parent.
 * Unlike the other bindings here, inflate always attaches, and it binds the parent itself.
 * getRoot() therefore returns that parent rather than a new view, and bind must receive a view
 * that already contains all five ids.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

import java.util.Objects;

public final class ContactListViewBinding implements ViewBinding {
  /**
   * Typed only as View because bind takes whatever container holds the children and does no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ListView contacts;

  @NonNull
  public final SwipeRefreshLayout contactsSwipeRefresh;

  @NonNull
  public final TextView noContacts;

  @NonNull
  public final ProgressBar noContactsPb;

  @NonNull
  public final Button reloadContacts;

  private ContactListViewBinding(@NonNull View rootView, @NonNull ListView contacts,
      @NonNull SwipeRefreshLayout contactsSwipeRefresh, @NonNull TextView noContacts,
      @NonNull ProgressBar noContactsPb, @NonNull Button reloadContacts) {
    this.rootView = rootView;
    this.contacts = contacts;
    this.contactsSwipeRefresh = contactsSwipeRefresh;
    this.noContacts = noContacts;
    this.noContactsPb = noContactsPb;
    this.reloadContacts = reloadContacts;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactListViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory here: the layout is added straight into it, and the parent becomes
    // the binding's root.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root attaches the inflated content to parent, so no
    // separate addView call is made.
    inflater.inflate(R.layout.contact_list_view, parent);
    // Binding parent means the lookups search everything under it, not only the newly inflated
    // content.
    return bind(parent);
  }

  @NonNull
  public static ContactListViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.contacts;
      ListView contacts = ViewBindings.findChildViewById(rootView, id);
      if (contacts == null) {
        break missingId;
      }

      id = R.id.contacts_swipe_refresh;
      SwipeRefreshLayout contactsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (contactsSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.no_contacts;
      TextView noContacts = ViewBindings.findChildViewById(rootView, id);
      if (noContacts == null) {
        break missingId;
      }

      id = R.id.no_contacts_pb;
      ProgressBar noContactsPb = ViewBindings.findChildViewById(rootView, id);
      if (noContactsPb == null) {
        break missingId;
      }

      id = R.id.reload_contacts;
      Button reloadContacts = ViewBindings.findChildViewById(rootView, id);
      if (reloadContacts == null) {
        break missingId;
      }

      // No cast is applied, so any View that contains the five ids can be the root.
      return new ContactListViewBinding(rootView, contacts, contactsSwipeRefresh, noContacts,
          noContactsPb, reloadContacts);
    }
    // As in the other bindings, the first missing id in lookup order is reported, for example
    // no_contacts when both it and reload_contacts are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
