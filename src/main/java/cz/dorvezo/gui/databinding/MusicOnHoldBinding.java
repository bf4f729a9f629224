/*
 * Binds the music_on_hold layout: a LinearLayout root holding a nested LinearLayout named content
 * and a SwitchBar. inflate builds the tree and hands the root to bind, which looks up content
 * before switch_bar and throws a NullPointerException for the first one missing.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;
import cz.dorvezo.widget.SwitchBar;

public final class MusicOnHoldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  /**
   * SwitchBar is a widget from cz.dorvezo.widget; the binding keeps only its reference.
   */
  @NonNull
  public final SwitchBar switchBar;

  private MusicOnHoldBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull SwitchBar switchBar) {
    this.rootView = rootView;
    this.content = content;
    this.switchBar = switchBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicOnHoldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicOnHoldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately through addView, so the inflater always returns the layout's
    // own root, and a requested attach with a null parent fails.
    View root = inflater.inflate(R.layout.music_on_hold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicOnHoldBinding bind(@NonNull View rootView) {
    int id;
    // If content is missing, the break skips the switch_bar lookup, and id names content in the
    // exception.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.switch_bar;
      SwitchBar switchBar = ViewBindings.findChildViewById(rootView, id);
      if (switchBar == null) {
        break missingId;
      }

      // Both children were found; a root that is not a LinearLayout still throws
      // ClassCastException at this cast.
      return new MusicOnHoldBinding((LinearLayout) rootView, content, switchBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
