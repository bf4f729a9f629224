/*
 * Binds the message_info_item layout, a row with an icon, info text, date, two dividers and an
 * info container under a RelativeLayout root, to six typed fields. inflate creates the row and
 * hands it to bind. bind looks up the children in order, stops at the first absent one and throws
 * a NullPointerException naming it. Only when all six are found does it build the binding.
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

public final class MessageInfoItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dateView;

  /**
   * Declared as plain View, so the layout may use any view class under divider_view1 and
   * divider_view2 without breaking the binding.
   */
  @NonNull
  public final View dividerView1;

  @NonNull
  public final View dividerView2;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RelativeLayout infoContainer;

  @NonNull
  public final TextView infoView;

  private MessageInfoItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView dateView,
      @NonNull View dividerView1, @NonNull View dividerView2, @NonNull ImageView iconView,
      @NonNull RelativeLayout infoContainer, @NonNull TextView infoView) {
    this.rootView = rootView;
    this.dateView = dateView;
    this.dividerView1 = dividerView1;
    this.dividerView2 = dividerView2;
    this.iconView = iconView;
    this.infoContainer = infoContainer;
    this.infoView = infoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the row detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the row root for bind; a non-null parent only shapes its layout params until
    // addView.
    View root = inflater.inflate(R.layout.message_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageInfoItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.date_view;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.divider_view1;
      // With the target type View, this lookup can fail only by absence, never by a
      // ClassCastException.
      View dividerView1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView1 == null) {
        break missingId;
      }

      id = R.id.divider_view2;
      View dividerView2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView2 == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.info_container;
      // infoContainer is a RelativeLayout inside the root; a view of another class under
      // info_container throws ClassCastException at this assignment.
      RelativeLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.info_view;
      TextView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new MessageInfoItemBinding((RelativeLayout) rootView, dateView, dividerView1,
          dividerView2, iconView, infoContainer, infoView);
    }
    // For a row missing only info_view, every earlier lookup succeeds and the message names
    // info_view, of the form package:id/info_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
