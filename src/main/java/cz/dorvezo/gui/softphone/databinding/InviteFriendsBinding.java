/*
 * Binds the invite_friends layout, a RelativeLayout root with two FrameLayout children, and
 * exposes those children plus the root itself as messageLayout. bind looks up addressView and
 * bottomContainer by id. It throws a NullPointerException naming the first one missing.
 * messageLayout is a cast of the root, not a lookup.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class InviteFriendsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field name follows the id addressView used in bind.
   */
  @NonNull
  public final FrameLayout addressView;

  /**
   * Typed FrameLayout here, whereas InviteFriendsBottomLayoutBinding types its bottomContainer as
   * a RelativeLayout root. A view with this id must be a FrameLayout or bind throws
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout bottomContainer;

  /**
   * The same object as rootView and getRoot.
   */
  @NonNull
  public final RelativeLayout messageLayout;

  private InviteFriendsBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout addressView,
      @NonNull FrameLayout bottomContainer, @NonNull RelativeLayout messageLayout) {
    this.rootView = rootView;
    this.addressView = addressView;
    this.bottomContainer = bottomContainer;
    this.messageLayout = messageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment is manual so bind gets the RelativeLayout
    // root.
    View root = inflater.inflate(R.layout.invite_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteFriendsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Either failed lookup breaks here with id naming the view that was not found.
    missingId: {
      id = R.id.addressView;
      FrameLayout addressView = ViewBindings.findChildViewById(rootView, id);
      if (addressView == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      // Taken from the root by cast because the child search never visits the root; it cannot
      // trigger the missing-id path.
      RelativeLayout messageLayout = (RelativeLayout) rootView;

      return new InviteFriendsBinding((RelativeLayout) rootView, addressView, bottomContainer,
          messageLayout);
    }
    // Example: if bottom_container is missing, addressView resolves, id holds
    // R.id.bottom_container, and the message ends with id/bottom_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
