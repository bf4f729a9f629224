/*
 * Binds the contact_li layout: a LinearLayout root holding a section-name text, an item container
 * with a ContactCircleView icon, a name text and an actions container. An instance is created by
 * inflating through either inflate overload or by passing an existing view to bind. Each required
 * child is resolved once, in a fixed order, and stored in a final field.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ContactCircleView;

public final class ContactLiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contactActions;

  @NonNull
  public final ContactCircleView contactIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactSectionName;

  @NonNull
  public final RelativeLayout item;

  /**
   * Private; bind calls it only once all five lookups have succeeded, so every field is non-null.
   */
  private ContactLiBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contactActions,
      @NonNull ContactCircleView contactIcon, @NonNull TextView contactName,
      @NonNull TextView contactSectionName, @NonNull RelativeLayout item) {
    this.rootView = rootView;
    this.contactActions = contactActions;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.contactSectionName = contactSectionName;
    this.item = item;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactLiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the view unattached. The caller is responsible for
    // placing getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactLiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the list item itself. The optional addView
    // then attaches it, and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.contact_li, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactLiBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.contact_actions;
      LinearLayout contactActions = ViewBindings.findChildViewById(rootView, id);
      if (contactActions == null) {
        break missingId;
      }

      id = R.id.contact_icon;
      // The id contact_icon must resolve to a ContactCircleView or a subclass; a view of another
      // class causes ClassCastException on assignment.
      ContactCircleView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_section_name;
      TextView contactSectionName = ViewBindings.findChildViewById(rootView, id);
      if (contactSectionName == null) {
        break missingId;
      }

      id = R.id.item;
      RelativeLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ContactLiBinding((LinearLayout) rootView, contactActions, contactIcon, contactName,
          contactSectionName, item);
    }
    // The message names the first missing id only. For example, a layout lacking both contact_name
    // and item reports only contact_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
