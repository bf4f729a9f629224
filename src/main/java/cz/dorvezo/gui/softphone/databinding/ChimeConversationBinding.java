/*
 * Binds a conversation layout: a RelativeLayout root holding a message list, a compose area with a
 * text field, cancel and send images, and a divider. bind resolves the six children in a fixed
 * order and throws with the resource name of the first one absent. inflate gives bind a freshly
 * inflated root and attaches it to a parent only when asked.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ChimeConversationBinding implements ViewBinding {
  /**
   * The root returned by getRoot; bind casts it to RelativeLayout only after all six lookups
   * succeed, so a missing child is reported before a wrong root type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView cancelView;

  @NonNull
  public final RelativeLayout chimeConversationComposeView;

  @NonNull
  public final EditText composeMessageView;

  @NonNull
  public final RecyclerView conversationListView;

  /**
   * Typed as plain View, so any view class carrying the divider id satisfies the lookup, and
   * callers get only View methods without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView sendMessageView;

  private ChimeConversationBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView cancelView,
      @NonNull RelativeLayout chimeConversationComposeView, @NonNull EditText composeMessageView,
      @NonNull RecyclerView conversationListView, @NonNull View divider,
      @NonNull AppCompatImageView sendMessageView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.chimeConversationComposeView = chimeConversationComposeView;
    this.composeMessageView = composeMessageView;
    this.conversationListView = conversationListView;
    this.divider = divider;
    this.sendMessageView = sendMessageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attachment happens through addView when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.chime_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeConversationBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a null result that breaks out leaves id naming that
    // view; for example, if send_message_view is absent, the first five lookups succeed and the
    // message names send_message_view.
    missingId: {
      id = R.id.cancel_view;
      AppCompatImageView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.chime_conversation_compose_view;
      RelativeLayout chimeConversationComposeView = ViewBindings.findChildViewById(rootView, id);
      if (chimeConversationComposeView == null) {
        break missingId;
      }

      id = R.id.compose_message_view;
      EditText composeMessageView = ViewBindings.findChildViewById(rootView, id);
      if (composeMessageView == null) {
        break missingId;
      }

      id = R.id.conversation_list_view;
      RecyclerView conversationListView = ViewBindings.findChildViewById(rootView, id);
      if (conversationListView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.send_message_view;
      AppCompatImageView sendMessageView = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageView == null) {
        break missingId;
      }

      return new ChimeConversationBinding((RelativeLayout) rootView, cancelView,
          chimeConversationComposeView, composeMessageView, conversationListView, divider,
          sendMessageView);
    }
    // Converts the remaining id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
