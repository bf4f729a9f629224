/*
 * Binds the message_info layout, a LinearLayout root with a card holding the message text, its
 * sent time and status icon, delivered and read rows and a status list, to nine typed fields.
 * inflate builds the tree and delegates to bind. bind finds eight children in a fixed order and
 * uses the root itself for messageInfoLayout. It stops at the first missing child with a
 * NullPointerException carrying that child's resource name; otherwise the private constructor
 * stores all references.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.message.MessageInfoItemView;
import cz.dorvezo.softphone.message.ProgressTextView;

public final class MessageInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MessageInfoItemView deliveredView;

  /**
   * Same object as rootView, since bind assigns it from the root without a lookup.
   */
  @NonNull
  public final LinearLayout messageInfoLayout;

  @NonNull
  public final ProgressTextView messageView;

  /**
   * The name is kept as spelled because it matches the msg_info_contanier id in the layout.
   */
  @NonNull
  public final CardView msgInfoContanier;

  @NonNull
  public final MessageInfoItemView readView;

  @NonNull
  public final TextView sentTimeView;

  @NonNull
  public final ImageView statusIcon;

  /**
   * statusInfoList needs an adapter and layout manager from the caller before it shows rows.
   */
  @NonNull
  public final RecyclerView statusInfoList;

  @NonNull
  public final RelativeLayout textContainer;

  private MessageInfoBinding(@NonNull LinearLayout rootView,
      @NonNull MessageInfoItemView deliveredView, @NonNull LinearLayout messageInfoLayout,
      @NonNull ProgressTextView messageView, @NonNull CardView msgInfoContanier,
      @NonNull MessageInfoItemView readView, @NonNull TextView sentTimeView,
      @NonNull ImageView statusIcon, @NonNull RecyclerView statusInfoList,
      @NonNull RelativeLayout textContainer) {
    this.rootView = rootView;
    this.deliveredView = deliveredView;
    this.messageInfoLayout = messageInfoLayout;
    this.messageView = messageView;
    this.msgInfoContanier = msgInfoContanier;
    this.readView = readView;
    this.sentTimeView = sentTimeView;
    this.statusIcon = statusIcon;
    this.statusInfoList = statusInfoList;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent returns the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the message_info root as the result; attaching to parent, if requested,
    // happens through addView.
    View root = inflater.inflate(R.layout.message_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageInfoBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.delivered_view;
      MessageInfoItemView deliveredView = ViewBindings.findChildViewById(rootView, id);
      if (deliveredView == null) {
        break missingId;
      }

      // The root cast here throws ClassCastException unless the layout root is a LinearLayout,
      // before any of the remaining lookups run.
      LinearLayout messageInfoLayout = (LinearLayout) rootView;

      id = R.id.message_view;
      ProgressTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.msg_info_contanier;
      CardView msgInfoContanier = ViewBindings.findChildViewById(rootView, id);
      if (msgInfoContanier == null) {
        break missingId;
      }

      id = R.id.read_view;
      // deliveredView and readView share the MessageInfoItemView class; only their ids tell them
      // apart, so swapping the ids in the layout would swap the fields.
      MessageInfoItemView readView = ViewBindings.findChildViewById(rootView, id);
      if (readView == null) {
        break missingId;
      }

      id = R.id.sent_time_view;
      TextView sentTimeView = ViewBindings.findChildViewById(rootView, id);
      if (sentTimeView == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_info_list;
      RecyclerView statusInfoList = ViewBindings.findChildViewById(rootView, id);
      if (statusInfoList == null) {
        break missingId;
      }

      id = R.id.text_container;
      RelativeLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // Argument order follows the constructor, not the lookup order: messageInfoLayout comes
      // second although it is taken from the root.
      return new MessageInfoBinding((LinearLayout) rootView, deliveredView, messageInfoLayout,
          messageView, msgInfoContanier, readView, sentTimeView, statusIcon, statusInfoList,
          textContainer);
    }
    // id holds the last lookup attempted, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
