/*
 * Gives typed access to the two menu rows of the gallery_popup layout, whose root is a
 * MenuTouchIntercepter. inflate loads the layout and hands the root to bind. bind finds both rows
 * by id and throws a NullPointerException naming the first one missing. getRoot returns the root
 * under its own type.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.MenuTouchIntercepter;

public final class GalleryPopupBinding implements ViewBinding {
  @NonNull
  private final MenuTouchIntercepter rootView;

  @NonNull
  public final LinearLayout menuContainer;

  @NonNull
  public final LinearLayout menuContainerRow2;

  private GalleryPopupBinding(@NonNull MenuTouchIntercepter rootView,
      @NonNull LinearLayout menuContainer, @NonNull LinearLayout menuContainerRow2) {
    this.rootView = rootView;
    this.menuContainer = menuContainer;
    this.menuContainerRow2 = menuContainerRow2;
  }

  @Override
  @NonNull
  public MenuTouchIntercepter getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are left for the caller to set when
    // adding it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params; the view is attached through addView below, which
    // throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.gallery_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryPopupBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in 'id'.
    int id;
    // The first row is checked before the second, so if both are missing only menu_container is
    // reported.
    missingId: {
      id = R.id.menu_container;
      LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = R.id.menu_container_row2;
      LinearLayout menuContainerRow2 = ViewBindings.findChildViewById(rootView, id);
      if (menuContainerRow2 == null) {
        break missingId;
      }

      // bind accepts any View, but this cast requires it to be a MenuTouchIntercepter; another
      // root type throws a ClassCastException here.
      return new GalleryPopupBinding((MenuTouchIntercepter) rootView, menuContainer,
          menuContainerRow2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
