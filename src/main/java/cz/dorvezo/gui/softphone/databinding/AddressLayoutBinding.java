/*
 * Binds the address_layout layout to typed, final references to its ten required child views and
 * its RelativeLayout root. Both inflate overloads build the view tree and pass it to bind, which
 * looks up each child by id in a fixed order and hands them all to the private constructor. bind
 * can also be called directly on a tree inflated elsewhere. The object holds no other state, and a
 * tree lacking any one of the ten ids makes bind throw rather than return a partly filled binding.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.contact.ContactListView;
import cz.dorvezo.softphone.message.AddressEditText;
import cz.dorvezo.softphone.message.AddressLayout;
import cz.dorvezo.softphone.widget.FloatActionButton;
import cz.dorvezo.softphone.widget.ImageButton;

public final class AddressLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind fills it by casting the view it was given,
   * so the root of the layout must be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addressContainer;

  @NonNull
  public final AddressEditText addressInput;

  @NonNull
  public final RelativeLayout addressLayout;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final AddressLayout addressbar;

  @NonNull
  public final ScrollView addressbarScrollview;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final AppCompatTextView buttonContactFilter;

  @NonNull
  public final ContactListView contactListView;

  @NonNull
  public final FloatActionButton deleteBtn;

  /**
   * Private so that bind is the only way in. It stores each reference once in a final field and
   * checks nothing, relying on bind to have rejected nulls.
   */
  private AddressLayoutBinding(@NonNull RelativeLayout rootView,
                               @NonNull LinearLayout addressContainer,
                               @NonNull AddressEditText addressInput,
                               @NonNull RelativeLayout addressLayout, @NonNull TextView addressText,
                               @NonNull AddressLayout addressbar,
                               @NonNull ScrollView addressbarScrollview,
                               @NonNull ImageButton backBtn,
                               @NonNull AppCompatTextView buttonContactFilter,
                               @NonNull ContactListView contactListView,
                               @NonNull FloatActionButton deleteBtn) {
    this.rootView = rootView;
    this.addressContainer = addressContainer;
    this.addressInput = addressInput;
    this.addressLayout = addressLayout;
    this.addressText = addressText;
    this.addressbar = addressbar;
    this.addressbarScrollview = addressbarScrollview;
    this.backBtn = backBtn;
    this.buttonContactFilter = buttonContactFilter;
    this.contactListView = contactListView;
    this.deleteBtn = deleteBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attach set to false, so the parent only supplies layout parameters
   * and the inflated view itself comes back. It is then added by hand, so passing true with a null
   * parent fails with a NullPointerException at addView.
   */
  @NonNull
  public static AddressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.address_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Lookups run in declaration order and stop at the first miss. If address_container is found
    // but address_input is not, id still holds the address_input id when the block is left, that
    // name goes into the message, and the eight later ids are never checked.
    missingId: {
      id = R.id.address_container;
      LinearLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = R.id.address_input;
      AddressEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.address_layout;
      RelativeLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.addressbar;
      AddressLayout addressbar = ViewBindings.findChildViewById(rootView, id);
      if (addressbar == null) {
        break missingId;
      }

      id = R.id.addressbar_scrollview;
      ScrollView addressbarScrollview = ViewBindings.findChildViewById(rootView, id);
      if (addressbarScrollview == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.button_contact_filter;
      AppCompatTextView buttonContactFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonContactFilter == null) {
        break missingId;
      }

      id = R.id.contactListView;
      ContactListView contactListView = ViewBindings.findChildViewById(rootView, id);
      if (contactListView == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      FloatActionButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a view that is not a RelativeLayout,
      // even when every child was found.
      return new AddressLayoutBinding((RelativeLayout) rootView, addressContainer, addressInput,
          addressLayout, addressText, addressbar, addressbarScrollview, backBtn, buttonContactFilter,
          contactListView, deleteBtn);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
