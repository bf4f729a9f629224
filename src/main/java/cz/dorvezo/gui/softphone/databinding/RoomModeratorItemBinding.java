/*
 * Binds the room_moderator_item layout, a RelativeLayout with a name label and a Material button
 * for removing a moderator. inflate builds the tree and hands it to bind. bind checks both ids and
 * builds the holder only if both exist, otherwise it throws naming the missing one.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class RoomModeratorItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final MaterialButton removeModerator;

  private RoomModeratorItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView nameView,
      @NonNull MaterialButton removeModerator) {
    this.rootView = rootView;
    this.nameView = nameView;
    this.removeModerator = removeModerator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomModeratorItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params, and the caller must attach it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomModeratorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root even when a parent is given. The manual
    // addView below then requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.room_moderator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomModeratorItemBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the
    // throw, with id holding the lookup that failed.
    missingId: {
      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.remove_moderator;
      MaterialButton removeModerator = ViewBindings.findChildViewById(rootView, id);
      if (removeModerator == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout, matching the type getRoot
      // declares.
      return new RoomModeratorItemBinding((RelativeLayout) rootView, nameView, removeModerator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if remove_moderator is absent, the name resolves to its id/remove_moderator
    // entry and ends the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
