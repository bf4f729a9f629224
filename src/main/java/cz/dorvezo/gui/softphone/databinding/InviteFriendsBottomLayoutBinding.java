/*
 * Binds the invite_friends_bottom_layout layout, a RelativeLayout root holding an invite button
 * and a message EditText, with the root also exposed as bottomContainer. bind casts the root
 * first, then looks up the two children by id. It throws a NullPointerException naming the first
 * one missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class InviteFriendsBottomLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView and getRoot, set by casting the root in bind.
   */
  @NonNull
  public final RelativeLayout bottomContainer;

  /**
   * Typed as TextView, so only TextView methods are available on it without a further cast.
   */
  @NonNull
  public final TextView inviteButton;

  /**
   * An EditText; bind requires it to exist but reads nothing from it.
   */
  @NonNull
  public final EditText inviteMessageText;

  private InviteFriendsBottomLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomContainer, @NonNull TextView inviteButton,
      @NonNull EditText inviteMessageText) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.inviteButton = inviteButton;
    this.inviteMessageText = inviteMessageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteFriendsBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InviteFriendsBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching below keeps bind working on the
    // RelativeLayout root.
    View root = inflater.inflate(R.layout.invite_friends_bottom_layout, parent, false);
    // With attachToParent true, a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteFriendsBottomLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast before any id is assigned. It cannot reach the error path; it fails only with
      // ClassCastException when the root is not a RelativeLayout.
      RelativeLayout bottomContainer = (RelativeLayout) rootView;

      id = R.id.invite_button;
      TextView inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.invite_message_text;
      EditText inviteMessageText = ViewBindings.findChildViewById(rootView, id);
      if (inviteMessageText == null) {
        break missingId;
      }

      // Reached only when both lookups return non-null.
      return new InviteFriendsBottomLayoutBinding((RelativeLayout) rootView, bottomContainer,
          inviteButton, inviteMessageText);
    }
    // Example: if invite_message_text is missing, invite_button resolves, id holds
    // R.id.invite_message_text, and the message ends with id/invite_message_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
