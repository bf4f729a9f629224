/*
 * Gives typed, non-null references to the views of the contact_detail_row layout: label and phone
 * text, flag image, the info and action containers, and the top and bottom dividers. Both inflate
 * overloads create the row and pass it to bind, which looks up each child id in a fixed order and
 * builds the instance. bind can also wrap a row inflated elsewhere. All fields are final, so the
 * references never change after construction.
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

public final class ContactDetailRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final LinearLayout contactActions;

  @NonNull
  public final LinearLayout contactInfo;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final View topDivider;

  @NonNull
  public final TextView txtLabel;

  @NonNull
  public final TextView txtPhone;

  /**
   * Only bind calls this constructor, and only after every lookup has returned a view, so no field
   * of an instance is ever null.
   */
  private ContactDetailRowBinding(@NonNull LinearLayout rootView, @NonNull View bottomDivider,
      @NonNull LinearLayout contactActions, @NonNull LinearLayout contactInfo,
      @NonNull ImageView flag, @NonNull View topDivider, @NonNull TextView txtLabel,
      @NonNull TextView txtPhone) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.contactActions = contactActions;
    this.contactInfo = contactInfo;
    this.flag = flag;
    this.topDivider = topDivider;
    this.txtLabel = txtLabel;
    this.txtPhone = txtPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDetailRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout parameters are not resolved against any container, and
    // the row is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactDetailRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root stays the inflated row rather than becoming the parent.
    // Attaching is done separately by addView, which throws NullPointerException if attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.contact_detail_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDetailRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.contact_actions;
      LinearLayout contactActions = ViewBindings.findChildViewById(rootView, id);
      if (contactActions == null) {
        break missingId;
      }

      id = R.id.contact_info;
      LinearLayout contactInfo = ViewBindings.findChildViewById(rootView, id);
      if (contactInfo == null) {
        break missingId;
      }

      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.txt_label;
      TextView txtLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtLabel == null) {
        break missingId;
      }

      id = R.id.txt_phone;
      TextView txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ContactDetailRowBinding((LinearLayout) rootView, bottomDivider, contactActions,
          contactInfo, flag, topDivider, txtLabel, txtPhone);
    }
    // id holds the first id that failed, in lookup order. For example, if contact_info and
    // txt_phone are both absent, only contact_info is reported, named in the form
    // package:id/contact_info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
