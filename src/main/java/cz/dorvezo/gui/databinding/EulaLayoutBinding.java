/*
 * Binds the eula_layout layout, a FrameLayout holding the eula_web_web view and a progress bar.
 * The inflate overloads create the tree and pass it to bind. bind finds the web view first and the
 * progress bar second, and fails on the first one missing.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;
import cz.dorvezo.widget.WebView;

public final class EulaLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView eulaWebWeb;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Only bind calls this, once both children are known to be non-null, so both public fields are
   * always set.
   */
  private EulaLayoutBinding(@NonNull FrameLayout rootView, @NonNull WebView eulaWebWeb,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.eulaWebWeb = eulaWebWeb;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EulaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EulaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent only lends layout parameters. A true attachToParent
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.eula_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EulaLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.eula_web_web;
      WebView eulaWebWeb = ViewBindings.findChildViewById(rootView, id);
      if (eulaWebWeb == null) {
        break missingId;
      }

      // Reached only if eula_web_web was found, so a missing progress bar is the one named in the
      // exception.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a FrameLayout or the cast throws
      // ClassCastException.
      return new EulaLayoutBinding((FrameLayout) rootView, eulaWebWeb, progressBar);
    }
    // Example: a layout without eula_web_web leaves the block at the first check, so its resource
    // name is reported and progress_bar is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
