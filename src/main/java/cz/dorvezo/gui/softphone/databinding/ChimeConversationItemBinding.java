/*
 * Binds the conversation item layout. inflate builds the view tree, and bind looks up its seven
 * required children by id and keeps them as public final fields alongside the RelativeLayout root.
 * If any child is absent, bind throws with that id's resource name instead of returning a partial
 * binding.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.chime.widget.ChatDateView;

public final class ChimeConversationItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView attendeeAvatar;

  @NonNull
  public final ChatDateView chatDateView;

  @NonNull
  public final ImageView failedView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView timeView;

  private ChimeConversationItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView attendeeAvatar, @NonNull ChatDateView chatDateView,
      @NonNull ImageView failedView, @NonNull TextView messageView, @NonNull TextView nameView,
      @NonNull ProgressBar progressbar, @NonNull TextView timeView) {
    this.rootView = rootView;
    this.attendeeAvatar = attendeeAvatar;
    this.chatDateView = chatDateView;
    this.failedView = failedView;
    this.messageView = messageView;
    this.nameView = nameView;
    this.progressbar = progressbar;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeConversationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeConversationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens on the next lines, and
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.chime_conversation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeConversationItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out with id still holding the missing view's id and
    // reaches the throw below. Lookups run in field order, so when several views are missing, the
    // first one in that order is named.
    missingId: {
      id = R.id.attendee_avatar;
      ImageView attendeeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (attendeeAvatar == null) {
        break missingId;
      }

      id = R.id.chat_date_view;
      ChatDateView chatDateView = ViewBindings.findChildViewById(rootView, id);
      if (chatDateView == null) {
        break missingId;
      }

      id = R.id.failed_view;
      ImageView failedView = ViewBindings.findChildViewById(rootView, id);
      if (failedView == null) {
        break missingId;
      }

      id = R.id.message_view;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; a root that is not a RelativeLayout fails
      // here with ClassCastException.
      return new ChimeConversationItemBinding((RelativeLayout) rootView, attendeeAvatar,
          chatDateView, failedView, messageView, nameView, progressbar, timeView);
    }
    // getResourceName turns the numeric id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
