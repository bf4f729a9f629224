/*
 * Binds the contact_list layout: a FrameLayout root containing a RelativeLayout that holds a
 * RecyclerView of contacts, a LinearLayout letter strip and a letter text. inflate builds the tree
 * and passes it to bind. bind checks the four ids in order and returns an instance whose fields
 * are all non-null, or throws naming the first absent id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ContactListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView contactsListview;

  @NonNull
  public final LinearLayout letterListview;

  @NonNull
  public final TextView letterTv;

  @NonNull
  public final RelativeLayout listsLayout;

  /**
   * Only bind constructs instances, and only after all four lookups have succeeded.
   */
  private ContactListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView contactsListview, @NonNull LinearLayout letterListview,
      @NonNull TextView letterTv, @NonNull RelativeLayout listsLayout) {
    this.rootView = rootView;
    this.contactsListview = contactsListview;
    this.letterListview = letterListview;
    this.letterTv = letterTv;
    this.listsLayout = listsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root's layout parameters are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the new root, and attaching happens only through
    // addView. addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.contacts_listview;
      RecyclerView contactsListview = ViewBindings.findChildViewById(rootView, id);
      if (contactsListview == null) {
        break missingId;
      }

      id = R.id.letter_listview;
      LinearLayout letterListview = ViewBindings.findChildViewById(rootView, id);
      if (letterListview == null) {
        break missingId;
      }

      id = R.id.letter_tv;
      TextView letterTv = ViewBindings.findChildViewById(rootView, id);
      if (letterTv == null) {
        break missingId;
      }

      id = R.id.lists_layout;
      RelativeLayout listsLayout = ViewBindings.findChildViewById(rootView, id);
      if (listsLayout == null) {
        break missingId;
      }

      // A non-FrameLayout root fails here with ClassCastException.
      return new ContactListBinding((FrameLayout) rootView, contactsListview, letterListview,
          letterTv, listsLayout);
    }
    // id is the first id that was not found, in the order contacts_listview, letter_listview,
    // letter_tv, lists_layout. For example, if letter_tv is the first missing one, only letter_tv
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
