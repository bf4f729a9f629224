/*
 * Turns the conversation_item layout into typed references for one list row. That covers header
 * views, a date view, two parallel chat groups (each a container, a ProgressTextView and a time
 * TextView), a user photo and a selection checkbox. inflate creates the row and bind looks up the
 * twelve child views by id in a fixed order. The thirteenth view, messageItemRoot, is the root
 * itself. bind builds the binding only when every lookup succeeds, otherwise it throws naming the
 * first missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.message.ProgressTextView;
import cz.dorvezo.softphone.widget.DateView;

public final class ConversationItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView headerMessageCount;

  @NonNull
  public final DateView messageDateview;

  @NonNull
  public final LinearLayout messageItemLayout;

  /**
   * bind assigns this field by casting the root, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout messageItemRoot;

  @NonNull
  public final RelativeLayout myChatEvent;

  @NonNull
  public final ProgressTextView myChatText;

  @NonNull
  public final TextView myTimeView;

  @NonNull
  public final CheckBox selectionCheckbox;

  @NonNull
  public final RelativeLayout userChat;

  @NonNull
  public final ProgressTextView userChatText;

  @NonNull
  public final ImageView userPhoto;

  @NonNull
  public final TextView userTimeView;

  /**
   * Several parameters share a type: two LinearLayouts, three RelativeLayouts besides the root,
   * three TextViews and two ProgressTextViews. Their position alone decides which field each one
   * lands in.
   */
  private ConversationItemBinding(@NonNull final RelativeLayout rootView,
      @NonNull final LinearLayout headerLayout, @NonNull final TextView headerMessageCount,
      @NonNull final DateView messageDateview, @NonNull final LinearLayout messageItemLayout,
      @NonNull final RelativeLayout messageItemRoot, @NonNull final RelativeLayout myChatEvent,
      @NonNull final ProgressTextView myChatText, @NonNull final TextView myTimeView,
      @NonNull final CheckBox selectionCheckbox, @NonNull final RelativeLayout userChat,
      @NonNull final ProgressTextView userChatText, @NonNull final ImageView userPhoto,
      @NonNull final TextView userTimeView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.headerMessageCount = headerMessageCount;
    this.messageDateview = messageDateview;
    this.messageItemLayout = messageItemLayout;
    this.messageItemRoot = messageItemRoot;
    this.myChatEvent = myChatEvent;
    this.myChatText = myChatText;
    this.myTimeView = myTimeView;
    this.selectionCheckbox = selectionCheckbox;
    this.userChat = userChat;
    this.userChatText = userChatText;
    this.userPhoto = userPhoto;
    this.userTimeView = userTimeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attachment happens through addView when
    // attachToParent is true, so the returned binding always wraps the row's own root.
    View root = inflater.inflate(R.layout.conversation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id pointing at the missing view. Adding a view
    // means adding both a step here and a constructor parameter in matching position.
    missingId: {
      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_message_count;
      TextView headerMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (headerMessageCount == null) {
        break missingId;
      }

      id = R.id.message_dateview;
      DateView messageDateview = ViewBindings.findChildViewById(rootView, id);
      if (messageDateview == null) {
        break missingId;
      }

      id = R.id.message_item_layout;
      LinearLayout messageItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageItemLayout == null) {
        break missingId;
      }

      // findChildViewById looks only below the root, so the root is taken by cast. A root that is
      // not a RelativeLayout throws ClassCastException here, after the first four lookups have
      // passed.
      RelativeLayout messageItemRoot = (RelativeLayout) rootView;

      id = R.id.my_chat_event;
      RelativeLayout myChatEvent = ViewBindings.findChildViewById(rootView, id);
      if (myChatEvent == null) {
        break missingId;
      }

      id = R.id.my_chat_text;
      ProgressTextView myChatText = ViewBindings.findChildViewById(rootView, id);
      if (myChatText == null) {
        break missingId;
      }

      id = R.id.my_time_view;
      TextView myTimeView = ViewBindings.findChildViewById(rootView, id);
      if (myTimeView == null) {
        break missingId;
      }

      id = R.id.selection_checkbox;
      CheckBox selectionCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (selectionCheckbox == null) {
        break missingId;
      }

      id = R.id.user_chat;
      RelativeLayout userChat = ViewBindings.findChildViewById(rootView, id);
      if (userChat == null) {
        break missingId;
      }

      id = R.id.user_chat_text;
      ProgressTextView userChatText = ViewBindings.findChildViewById(rootView, id);
      if (userChatText == null) {
        break missingId;
      }

      id = R.id.user_photo;
      ImageView userPhoto = ViewBindings.findChildViewById(rootView, id);
      if (userPhoto == null) {
        break missingId;
      }

      id = R.id.user_time_view;
      TextView userTimeView = ViewBindings.findChildViewById(rootView, id);
      if (userTimeView == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Because of the repeated types,
      // swapping two RelativeLayout or TextView arguments would still compile but bind the wrong
      // view to a field.
      return new ConversationItemBinding((RelativeLayout) rootView, headerLayout, headerMessageCount,
          messageDateview, messageItemLayout, messageItemRoot, myChatEvent, myChatText, myTimeView,
          selectionCheckbox, userChat, userChatText, userPhoto, userTimeView);
    }
    // getResourceName gives the id's package:type/name form for the message. The exception is a
    // NullPointerException, matching the @NonNull contract of the fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
