/*
 * Wraps the home_bar_account layout, whose only exposed view is its FrameLayout root. bind does no
 * child lookups: it checks for null and casts the root, so accountLayout and getRoot return the
 * same object.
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

public final class HomeBarAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout accountLayout;

  private HomeBarAccountBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout accountLayout) {
    this.rootView = rootView;
    this.accountLayout = accountLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBarAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBarAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_bar_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBarAccountBinding bind(@NonNull View rootView) {
    // Gives a NullPointerException naming rootView when a caller passes null despite @NonNull.
    // There is no id-based error path, since nothing is searched.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with ClassCastException.
    FrameLayout accountLayout = (FrameLayout) rootView;

    return new HomeBarAccountBinding((FrameLayout) rootView, accountLayout);
  }
}
