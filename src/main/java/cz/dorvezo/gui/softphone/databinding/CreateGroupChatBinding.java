/*
 * Turns the create_group_chat layout into typed references to its add button, app bar, collapsing
 * toolbar, group photo, participant list and toolbar, with the root held both as rootView and as
 * rootCoordinateView. inflate creates the tree and passes its root to bind. bind resolves the
 * children by id in a fixed order and creates the binding through the private constructor only
 * after all six are found. Otherwise it throws NullPointerException with the first missing id's
 * name.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;

public final class CreateGroupChatBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView groupChatPhoto;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView participantList;

  /**
   * This is the same object as rootView, because bind assigns it by casting the root.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinateView;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  private CreateGroupChatBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final FloatingActionButton addButton, @NonNull final AppBarLayout appBar,
      @NonNull final CollapsingToolbarLayout collapsingToolbar,
      @NonNull final ImageView groupChatPhoto,
      @NonNull final androidx.recyclerview.widget.RecyclerView participantList,
      @NonNull final CoordinatorLayout rootCoordinateView,
      @NonNull final androidx.appcompat.widget.Toolbar toolbar) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.groupChatPhoto = groupChatPhoto;
    this.participantList = participantList;
    this.rootCoordinateView = rootCoordinateView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false gives the root layout parameters from that
    // parent without adding it. The attachToParent branch then decides whether it is added.
    View root = inflater.inflate(R.layout.create_group_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateGroupChatBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the lookup, so breaking out leaves id naming the missing
    // view. Because the lookups run in a fixed sequence, a missing add_button is reported even if
    // toolbar is also absent.
    missingId: {
      id = R.id.add_button;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.group_chat_photo;
      ImageView groupChatPhoto = ViewBindings.findChildViewById(rootView, id);
      if (groupChatPhoto == null) {
        break missingId;
      }

      id = R.id.participant_list;
      androidx.recyclerview.widget.RecyclerView participantList = ViewBindings.findChildViewById(rootView, id);
      if (participantList == null) {
        break missingId;
      }

      // This cast sits between lookups. A missing add_button, app_bar, collapsing_toolbar,
      // group_chat_photo or participant_list is reported before a non-CoordinatorLayout root can
      // throw ClassCastException here.
      CoordinatorLayout rootCoordinateView = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as rootCoordinateView, so getRoot and
      // rootCoordinateView return the same view.
      return new CreateGroupChatBinding((CoordinatorLayout) rootView, addButton, appBar,
          collapsingToolbar, groupChatPhoto, participantList, rootCoordinateView, toolbar);
    }
    // Reached only via a break, at which point id holds the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
