/*
 * Binds the message_text_view layout, a RelativeLayout holding an attachment button and an
 * EditText for typing, to typed fields. The flow is to inflate, optionally attach to the parent,
 * then call bind. bind looks up both children and throws naming the first one that is missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class MessageTextViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView attachmentButton;

  @NonNull
  public final EditText messageInputText;

  private MessageTextViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView attachmentButton, @NonNull EditText messageInputText) {
    this.rootView = rootView;
    this.attachmentButton = attachmentButton;
    this.messageInputText = messageInputText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false applies its layout params but keeps root as the
    // inflated RelativeLayout. Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.message_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTextViewBinding bind(@NonNull View rootView) {
    int id;
    // attachment_button is checked before message_input_text. If both are missing, only
    // attachment_button is reported.
    missingId: {
      id = R.id.attachment_button;
      ImageView attachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (attachmentButton == null) {
        break missingId;
      }

      id = R.id.message_input_text;
      EditText messageInputText = ViewBindings.findChildViewById(rootView, id);
      if (messageInputText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a RelativeLayout.
      return new MessageTextViewBinding((RelativeLayout) rootView, attachmentButton,
          messageInputText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
