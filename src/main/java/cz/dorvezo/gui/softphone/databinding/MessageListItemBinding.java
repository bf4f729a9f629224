/*
 * Binds the message_list_item layout, a ConstraintLayout row, to typed fields for its media icon,
 * text, time, new count, user name and photo views. Callers either inflate a new row or hand an
 * existing root to bind. Either way, bind resolves every child by ID and builds one immutable
 * holder whose fields stay tied to that view tree. A missing child becomes an exception naming its
 * resource, so a layout edit that drops an ID fails at bind time, not at first use.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.MultiImageView;

public final class MessageListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView mediaIcon;

  /**
   * This is the same object as rootView. The root itself carries this ID, so bind takes it by cast
   * instead of searching the children for it.
   */
  @NonNull
  public final ConstraintLayout messageItem;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTime;

  @NonNull
  public final TextView newCount;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView userPhotoCheckIcon;

  @NonNull
  public final FrameLayout userPhotoCont;

  /**
   * MultiImageView comes from the app's widget package. The layout element must be this type or a
   * subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MultiImageView userPhotoIcon;

  private MessageListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mediaIcon, @NonNull ConstraintLayout messageItem,
      @NonNull TextView messageText, @NonNull TextView messageTime, @NonNull TextView newCount,
      @NonNull TextView userName, @NonNull ImageView userPhotoCheckIcon,
      @NonNull FrameLayout userPhotoCont, @NonNull MultiImageView userPhotoIcon) {
    this.rootView = rootView;
    this.mediaIcon = mediaIcon;
    this.messageItem = messageItem;
    this.messageText = messageText;
    this.messageTime = messageTime;
    this.newCount = newCount;
    this.userName = userName;
    this.userPhotoCheckIcon = userPhotoCheckIcon;
    this.userPhotoCont = userPhotoCont;
    this.userPhotoIcon = userPhotoIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent lets the inflater apply the row's layout params from the XML. attachToRoot
    // stays false so that root is the row itself, and addView attaches it only when asked. A null
    // parent with attachToParent true throws in addView.
    View root = inflater.inflate(R.layout.message_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the ID just tried, so the message names
    // the first missing view in this order. For example, if media_icon is present but message_text
    // is absent, it reports message_text even if later IDs are also missing.
    missingId: {
      id = R.id.media_icon;
      ImageView mediaIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaIcon == null) {
        break missingId;
      }

      // The row container needs no lookup because it is the root. This cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout messageItem = (ConstraintLayout) rootView;

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.message_time;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.new_count;
      TextView newCount = ViewBindings.findChildViewById(rootView, id);
      if (newCount == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_photo_check_icon;
      ImageView userPhotoCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoCheckIcon == null) {
        break missingId;
      }

      id = R.id.user_photo_cont;
      FrameLayout userPhotoCont = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoCont == null) {
        break missingId;
      }

      id = R.id.user_photo_icon;
      MultiImageView userPhotoIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoIcon == null) {
        break missingId;
      }

      return new MessageListItemBinding((ConstraintLayout) rootView, mediaIcon, messageItem,
          messageText, messageTime, newCount, userName, userPhotoCheckIcon, userPhotoCont,
          userPhotoIcon);
    }
    // This is reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
