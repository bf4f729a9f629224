/*
 * Binds the fragment_browser layout, whose root is itself a BrowserView with no child views to
 * resolve, so the binding only holds and returns that root.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.browser.BrowserView;
import cz.dorvezo.gui.R;

public final class FragmentBrowserBinding implements ViewBinding {
  @NonNull
  private final BrowserView rootView;

  private FragmentBrowserBinding(@NonNull BrowserView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public BrowserView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by an optional addView; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowserBinding bind(@NonNull View rootView) {
    // No child lookup here would touch rootView, and casting null succeeds. Without this check, a
    // binding with a null root could be built despite the annotations.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentBrowserBinding((BrowserView) rootView);
  }
}
