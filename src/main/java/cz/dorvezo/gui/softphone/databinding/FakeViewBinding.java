/*
 * Binds the fake_view layout, a LinearLayout root with a plain View held in the field DividerLine
 * and a FakeView. inflate creates the tree, and bind looks up both children, returning a binding
 * or throwing with the missing id's resource name.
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
import cz.dorvezo.softphone.widget.FakeView;

public final class FakeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View DividerLine;

  @NonNull
  public final FakeView fakeView;

  private FakeViewBinding(@NonNull LinearLayout rootView, @NonNull View DividerLine,
      @NonNull FakeView fakeView) {
    this.rootView = rootView;
    this.DividerLine = DividerLine;
    this.fakeView = fakeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FakeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FakeViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fake_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FakeViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The field DividerLine is looked up under R.id._divider_line. The id and the field name
      // differ, so searching the code for one will not find the other.
      id = R.id._divider_line;
      View DividerLine = ViewBindings.findChildViewById(rootView, id);
      if (DividerLine == null) {
        break missingId;
      }

      id = R.id.fakeView;
      FakeView fakeView = ViewBindings.findChildViewById(rootView, id);
      if (fakeView == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout and both children to be present.
      return new FakeViewBinding((LinearLayout) rootView, DividerLine, fakeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
