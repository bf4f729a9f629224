/*
 * Binds menu_popup, whose root is the project's MenuTouchIntercepter and whose one required child
 * is the menu_container LinearLayout. inflate delegates to bind. bind uses the same labeled-block
 * pattern as the larger bindings even for a single lookup, then builds the instance.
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

public final class MenuPopupBinding implements ViewBinding {
  @NonNull
  private final MenuTouchIntercepter rootView;

  @NonNull
  public final LinearLayout menuContainer;

  private MenuPopupBinding(@NonNull MenuTouchIntercepter rootView,
      @NonNull LinearLayout menuContainer) {
    this.rootView = rootView;
    this.menuContainer = menuContainer;
  }

  @Override
  @NonNull
  public MenuTouchIntercepter getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false returns the popup root itself; attaching, if asked, happens through addView
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.menu_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuPopupBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.menu_container;
      LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      // A root of any other class than MenuTouchIntercepter fails this cast with
      // ClassCastException.
      return new MenuPopupBinding((MenuTouchIntercepter) rootView, menuContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
