/*
 * Binds the dialog_fullscreen layout, whose FrameLayout root is exposed both through getRoot and
 * as fullscreenRoot, and whose one required child is the fullscreen_content frame. The inflate
 * overloads create the tree and pass it to bind, which checks only that child.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class DialogFullscreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fullscreenContent;

  @NonNull
  public final FrameLayout fullscreenRoot;

  private DialogFullscreenBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fullscreenContent, @NonNull FrameLayout fullscreenRoot) {
    this.rootView = rootView;
    this.fullscreenContent = fullscreenContent;
    this.fullscreenRoot = fullscreenRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent then needs a non-null parent for addView to
    // succeed.
    View root = inflater.inflate(R.layout.dialog_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullscreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fullscreen_content;
      FrameLayout fullscreenContent = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContent == null) {
        break missingId;
      }

      // fullscreenRoot is the root view itself, not a looked-up child, so it and getRoot always
      // return the same FrameLayout.
      FrameLayout fullscreenRoot = (FrameLayout) rootView;

      return new DialogFullscreenBinding((FrameLayout) rootView, fullscreenContent, fullscreenRoot);
    }
    // id can only hold R.id.fullscreen_content here, because that is the single lookup that can
    // fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
