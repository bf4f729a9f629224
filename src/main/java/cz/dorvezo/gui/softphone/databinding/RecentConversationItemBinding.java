/*
 * Holds typed references to the eight named children of the recent_conversation_item layout, among
 * them the custom ContactCircleView and MultiImageView, together with its LinearLayout root.
 * inflate creates the tree and defers to bind, which checks every id in turn and calls the private
 * constructor only once all are found, so an instance never carries a null field. A caller can
 * keep one object per inflated tree and reuse its fields rather than searching the tree again on
 * each update.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ContactCircleView;
import cz.dorvezo.softphone.widget.MultiImageView;

public final class RecentConversationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContactCircleView contactIcon;

  @NonNull
  public final FrameLayout contactIconLayout;

  @NonNull
  public final TextView contactName;

  /**
   * A RelativeLayout child found by the id item; it is a different view from the LinearLayout
   * returned by getRoot.
   */
  @NonNull
  public final RelativeLayout item;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView rcItemSectionName;

  @NonNull
  public final ImageView userPhotoCheckIcon;

  @NonNull
  public final MultiImageView userPhotoIcon;

  /**
   * Private so instances exist only through bind, which has already checked every argument for
   * null.
   */
  private RecentConversationItemBinding(@NonNull LinearLayout rootView,
      @NonNull ContactCircleView contactIcon, @NonNull FrameLayout contactIconLayout,
      @NonNull TextView contactName, @NonNull RelativeLayout item, @NonNull TextView messageText,
      @NonNull TextView rcItemSectionName, @NonNull ImageView userPhotoCheckIcon,
      @NonNull MultiImageView userPhotoIcon) {
    this.rootView = rootView;
    this.contactIcon = contactIcon;
    this.contactIconLayout = contactIconLayout;
    this.contactName = contactName;
    this.item = item;
    this.messageText = messageText;
    this.rcItemSectionName = rcItemSectionName;
    this.userPhotoCheckIcon = userPhotoCheckIcon;
    this.userPhotoIcon = userPhotoIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentConversationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from XML cannot be built, and the caller must add
    // the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentConversationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value while the parent still supplies
    // its layout params. Attaching happens below by hand, so a null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.recent_conversation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentConversationItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written. The first one that returns null breaks out with id still
    // set to it, so if both contact_icon and message_text were absent, only contact_icon would be
    // reported.
    missingId: {
      id = R.id.contact_icon;
      ContactCircleView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_icon_layout;
      FrameLayout contactIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactIconLayout == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.item;
      RelativeLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.rc_item_section_name;
      TextView rcItemSectionName = ViewBindings.findChildViewById(rootView, id);
      if (rcItemSectionName == null) {
        break missingId;
      }

      id = R.id.user_photo_check_icon;
      ImageView userPhotoCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoCheckIcon == null) {
        break missingId;
      }

      id = R.id.user_photo_icon;
      MultiImageView userPhotoIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoIcon == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. Any other root type fails
      // here with ClassCastException rather than the missing-view exception.
      return new RecentConversationItemBinding((LinearLayout) rootView, contactIcon,
          contactIconLayout, contactName, item, messageText, rcItemSectionName,
          userPhotoCheckIcon, userPhotoIcon);
    }
    // Turns the failed numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
