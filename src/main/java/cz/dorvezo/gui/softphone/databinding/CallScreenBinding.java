/*
 * Binds the call_screen layout, whose only bound view is its FrameLayout root. bind casts the root
 * and stores it both as rootView and as callFragment. No id lookup can fail, so the only failures
 * are a null view or a root that is not a FrameLayout.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.softphone.R;

import java.util.Objects;

public final class CallScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout callFragment;

  private CallScreenBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout callFragment) {
    this.rootView = rootView;
    this.callFragment = callFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallScreenBinding bind(@NonNull View rootView) {
    // With no lookups there is no missing-view path, so a null view is rejected here with the
    // message rootView.
    Objects.requireNonNull(rootView, "rootView");
    FrameLayout rootView_ = (FrameLayout) rootView;

    // The same object fills both fields, so callFragment and getRoot return one view.
    return new CallScreenBinding((FrameLayout) rootView, rootView_);
  }
}
