/*
 * Wraps dnd_auto_view, a LinearLayout holding two NoThemeAppCompatTextView labels. inflate builds
 * the tree and bind fetches both labels by ID, returning the holder or throwing with the first
 * missing ID's name.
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
import cz.dorvezo.widget.NoThemeAppCompatTextView;

public final class DndAutoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as NoThemeAppCompatTextView, so the view with this ID must be that class or a subclass
   * for the generic lookup's assignment to succeed.
   */
  @NonNull
  public final NoThemeAppCompatTextView txtAuto;

  @NonNull
  public final NoThemeAppCompatTextView txtDnd;

  private DndAutoViewBinding(@NonNull LinearLayout rootView,
      @NonNull NoThemeAppCompatTextView txtAuto, @NonNull NoThemeAppCompatTextView txtDnd) {
    this.rootView = rootView;
    this.txtAuto = txtAuto;
    this.txtDnd = txtDnd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DndAutoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DndAutoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is this layout's root; attaching is done below when
    // asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dnd_auto_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DndAutoViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // txt_auto is checked before txt_dnd, so a layout missing both reports txt_auto.
    missingId: {
      id = R.id.txt_auto;
      NoThemeAppCompatTextView txtAuto = ViewBindings.findChildViewById(rootView, id);
      if (txtAuto == null) {
        break missingId;
      }

      id = R.id.txt_dnd;
      NoThemeAppCompatTextView txtDnd = ViewBindings.findChildViewById(rootView, id);
      if (txtDnd == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DndAutoViewBinding((LinearLayout) rootView, txtAuto, txtDnd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
