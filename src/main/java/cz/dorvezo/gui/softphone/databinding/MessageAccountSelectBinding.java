/*
 * Binds the message_account_select layout, a title, a text and a list under a RelativeLayout root,
 * to three typed fields. inflate creates the view tree and passes it to bind. bind resolves the
 * list, then the text, then the title, and stops at the first absent child, reporting its resource
 * name in a NullPointerException. The private constructor runs only when all three were found, so
 * the public fields are never null.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class MessageAccountSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filling this list and reacting to its clicks is left to the caller; the binding only holds the
   * reference.
   */
  @NonNull
  public final ListView messageAccountSelectList;

  @NonNull
  public final TextView messageAccountSelectText;

  @NonNull
  public final TextView messageAccountSelectTitle;

  private MessageAccountSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView messageAccountSelectList, @NonNull TextView messageAccountSelectText,
      @NonNull TextView messageAccountSelectTitle) {
    this.rootView = rootView;
    this.messageAccountSelectList = messageAccountSelectList;
    this.messageAccountSelectText = messageAccountSelectText;
    this.messageAccountSelectTitle = messageAccountSelectTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageAccountSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is returned detached, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageAccountSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value; the parent only shapes its layout params
    // until addView below.
    View root = inflater.inflate(R.layout.message_account_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageAccountSelectBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.message_account_select_list;
      // Order matters for errors only: with the list and the title both missing, the message names
      // message_account_select_list.
      ListView messageAccountSelectList = ViewBindings.findChildViewById(rootView, id);
      if (messageAccountSelectList == null) {
        break missingId;
      }

      id = R.id.message_account_select_text;
      TextView messageAccountSelectText = ViewBindings.findChildViewById(rootView, id);
      if (messageAccountSelectText == null) {
        break missingId;
      }

      id = R.id.message_account_select_title;
      TextView messageAccountSelectTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageAccountSelectTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new MessageAccountSelectBinding((RelativeLayout) rootView, messageAccountSelectList,
          messageAccountSelectText, messageAccountSelectTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id still holds the lookup that failed, so the message reads like
    // package:id/message_account_select_title when only the title is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
