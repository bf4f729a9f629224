/*
 * Binds the progress_text_view layout, a RelativeLayout root holding thirteen named views. These
 * are the message text, forwarding views, a status icon, a progress row with its text, a
 * protection icon, the remote user name and its container, several nested containers and a custom
 * AttachmentView. The inflate overloads create the layout and pass it to bind. bind resolves the
 * thirteen ids in a fixed order and returns a binding only when every one resolves. Any absent
 * child ends the search at once and raises a NullPointerException naming it, so every field of a
 * built binding is non-null.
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
import cz.dorvezo.softphone.message.AttachmentView;

public final class ProgressTextViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the app's own AttachmentView. bind assigns the looked-up view to this type, so an
   * element with attachment_view of another class fails with a ClassCastException.
   */
  @NonNull
  public final AttachmentView attachmentView;

  @NonNull
  public final TextView chatText;

  @NonNull
  public final TextView forwardText;

  @NonNull
  public final LinearLayout forwardView;

  @NonNull
  public final ImageView messageStatus;

  @NonNull
  public final RelativeLayout msgContainer;

  @NonNull
  public final RelativeLayout preserveForwardContainer;

  /**
   * progressView is the container and progressViewText is a separate TextView with its own id, so
   * text and container can be changed independently.
   */
  @NonNull
  public final LinearLayout progressView;

  @NonNull
  public final TextView progressViewText;

  @NonNull
  public final ImageView protectedView;

  @NonNull
  public final TextView remoteUserName;

  @NonNull
  public final FrameLayout remoteUserNameContainer;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Private, so instances come only from bind. The thirteen parameters follow the same order as
   * the fields and as the lookups in bind, so adding or removing a view means editing all three in
   * step.
   */
  private ProgressTextViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AttachmentView attachmentView, @NonNull TextView chatText,
      @NonNull TextView forwardText, @NonNull LinearLayout forwardView,
      @NonNull ImageView messageStatus, @NonNull RelativeLayout msgContainer,
      @NonNull RelativeLayout preserveForwardContainer, @NonNull LinearLayout progressView,
      @NonNull TextView progressViewText, @NonNull ImageView protectedView,
      @NonNull TextView remoteUserName, @NonNull FrameLayout remoteUserNameContainer,
      @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.attachmentView = attachmentView;
    this.chatText = chatText;
    this.forwardText = forwardText;
    this.forwardView = forwardView;
    this.messageStatus = messageStatus;
    this.msgContainer = msgContainer;
    this.preserveForwardContainer = preserveForwardContainer;
    this.progressView = progressView;
    this.progressViewText = progressViewText;
    this.protectedView = protectedView;
    this.remoteUserName = remoteUserName;
    this.remoteUserNameContainer = remoteUserNameContainer;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the layout root, not the parent.
    // When attachToParent is true, the root is added to parent by hand, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.progress_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressTextViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // The thirteen lookups follow alphabetical order of the id names. With both progress_view_text
    // and text_container absent, the message names progress_view_text, and later ids are never
    // checked.
    missingId: {
      id = R.id.attachment_view;
      // ViewBindings.findChildViewById is generic, so the result is cast to AttachmentView at this
      // assignment. A view of the wrong class fails here instead of taking the null path below.
      AttachmentView attachmentView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentView == null) {
        break missingId;
      }

      id = R.id.chat_text;
      TextView chatText = ViewBindings.findChildViewById(rootView, id);
      if (chatText == null) {
        break missingId;
      }

      id = R.id.forward_text;
      TextView forwardText = ViewBindings.findChildViewById(rootView, id);
      if (forwardText == null) {
        break missingId;
      }

      id = R.id.forward_view;
      LinearLayout forwardView = ViewBindings.findChildViewById(rootView, id);
      if (forwardView == null) {
        break missingId;
      }

      id = R.id.message_status;
      ImageView messageStatus = ViewBindings.findChildViewById(rootView, id);
      if (messageStatus == null) {
        break missingId;
      }

      id = R.id.msg_container;
      RelativeLayout msgContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgContainer == null) {
        break missingId;
      }

      id = R.id.preserve_forward_container;
      RelativeLayout preserveForwardContainer = ViewBindings.findChildViewById(rootView, id);
      if (preserveForwardContainer == null) {
        break missingId;
      }

      id = R.id.progress_view;
      LinearLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.progress_view_text;
      TextView progressViewText = ViewBindings.findChildViewById(rootView, id);
      if (progressViewText == null) {
        break missingId;
      }

      id = R.id.protected_view;
      ImageView protectedView = ViewBindings.findChildViewById(rootView, id);
      if (protectedView == null) {
        break missingId;
      }

      id = R.id.remote_user_name;
      TextView remoteUserName = ViewBindings.findChildViewById(rootView, id);
      if (remoteUserName == null) {
        break missingId;
      }

      id = R.id.remote_user_name_container;
      FrameLayout remoteUserNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (remoteUserNameContainer == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // The root cast happens last, so a layout with every child present but a non-RelativeLayout
      // root still fails, with a ClassCastException.
      return new ProgressTextViewBinding((RelativeLayout) rootView, attachmentView, chatText,
          forwardText, forwardView, messageStatus, msgContainer, preserveForwardContainer,
          progressView, progressViewText, protectedView, remoteUserName, remoteUserNameContainer,
          textContainer);
    }
    // id holds the id of the lookup that broke out of the block; getResourceName turns it into a
    // readable name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
