/*
 * Binds the top_view layout into an existing parent: inflate adds the layout's views to the
 * required parent and binds against that parent, which becomes the binding's root. bind resolves
 * the call actions view, call info view, top control layout and user photo, in that order. It
 * reports the first missing one through a NullPointerException.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.CallActionsView;
import cz.dorvezo.softphone.call.widget.CallInfoView;

public final class TopViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CallActionsView callActions;

  @NonNull
  public final CallInfoView callInfo;

  @NonNull
  public final LinearLayout topControlLayout;

  @NonNull
  public final ImageView userPhoto;

  private TopViewBinding(@NonNull View rootView, @NonNull CallActionsView callActions,
      @NonNull CallInfoView callInfo, @NonNull LinearLayout topControlLayout,
      @NonNull ImageView userPhoto) {
    this.rootView = rootView;
    this.callActions = callActions;
    this.callInfo = callInfo;
    this.topControlLayout = topControlLayout;
    this.userPhoto = userPhoto;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TopViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, with the message parent, since both the inflation
    // and bind need it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.top_view, parent);
    // Binding runs on parent rather than on a view from the layout, so the four children must end
    // up somewhere inside parent.
    return bind(parent);
  }

  @NonNull
  public static TopViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // On failure id holds the last id tried; for example, a missing user_photo lets three
      // lookups pass and the message names user_photo.
      id = R.id.call_actions;
      CallActionsView callActions = ViewBindings.findChildViewById(rootView, id);
      if (callActions == null) {
        break missingId;
      }

      id = R.id.callInfo;
      CallInfoView callInfo = ViewBindings.findChildViewById(rootView, id);
      if (callInfo == null) {
        break missingId;
      }

      id = R.id.topControlLayout;
      LinearLayout topControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (topControlLayout == null) {
        break missingId;
      }

      id = R.id.user_photo;
      ImageView userPhoto = ViewBindings.findChildViewById(rootView, id);
      if (userPhoto == null) {
        break missingId;
      }

      return new TopViewBinding(rootView, callActions, callInfo, topControlLayout, userPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
