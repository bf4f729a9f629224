/*
 * Binds the show_media_screen layout, a RelativeLayout whose single required child is a ViewPager.
 * inflate builds the tree and passes it to bind, which returns the holder or throws naming the
 * missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cz.dorvezo.gui.softphone.R;

public final class ShowMediaScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike a content field that is the root itself, this is a child ViewPager found by id under
   * the RelativeLayout root.
   */
  @NonNull
  public final ViewPager content;

  private ShowMediaScreenBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowMediaScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params for the root, and the caller attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowMediaScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout's own root rather than the parent. When attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.show_media_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowMediaScreenBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, a break can only mean the content pager is missing, so id is always that id
    // when the throw runs.
    missingId: {
      id = R.id.content;
      ViewPager content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Requires the layout's root to be a RelativeLayout, or the cast throws ClassCastException.
      return new ShowMediaScreenBinding((RelativeLayout) rootView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
