/*
 * Turns the contact_picker layout into typed view references. inflate builds the view tree and
 * hands its root to bind, which finds the toolbar, filter button, filter container, contact list
 * and participants list by id. The constructor is private, so bind is the only way to get an
 * instance, and bind returns one only when every lookup succeeds. As a result, every field of a
 * returned binding refers to a live view.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.contact.ContactListView;

public final class ContactPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView buttonContactFilter;

  @NonNull
  public final ContactListView contactListView;

  @NonNull
  public final RelativeLayout filterContainer;

  /**
   * bind fills this field by casting the root view itself, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView participantsListView;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  private ContactPickerBinding(@NonNull final LinearLayout rootView,
      @NonNull final AppCompatTextView buttonContactFilter,
      @NonNull final ContactListView contactListView,
      @NonNull final RelativeLayout filterContainer, @NonNull final LinearLayout mainContent,
      @NonNull final androidx.recyclerview.widget.RecyclerView participantsListView,
      @NonNull final androidx.appcompat.widget.Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonContactFilter = buttonContactFilter;
    this.contactListView = contactListView;
    this.filterContainer = filterContainer;
    this.mainContent = mainContent;
    this.participantsListView = participantsListView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build the root's layout parameters. Attaching is done by the
    // explicit addView below, so the inflater returns the layout's own root rather than the
    // parent, and bind receives that root.
    View root = inflater.inflate(R.layout.contact_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out of this labelled block leaves id
    // naming the first view not found. If both button_contact_filter and toolbar are absent, only
    // button_contact_filter is reported.
    missingId: {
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

      id = R.id.filter_container;
      RelativeLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      // findChildViewById searches the root's descendants and not the root itself, so the root is
      // taken by this cast. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout mainContent = (LinearLayout) rootView;

      id = R.id.participants_list_view;
      androidx.recyclerview.widget.RecyclerView participantsListView = ViewBindings.findChildViewById(rootView, id);
      if (participantsListView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ContactPickerBinding((LinearLayout) rootView, buttonContactFilter, contactListView,
          filterContainer, mainContent, participantsListView, toolbar);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // view instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
