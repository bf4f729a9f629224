/*
 * Binds the eula_web layout, a FrameLayout holding a WebView, an included PDF-controls layout and
 * a progress bar, to typed fields. bind finds each child by id in a fixed order and wraps the
 * included layout in its own PdfControlsBinding. Any exception from that nested bind propagates
 * before the progress bar is checked.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.gui.databinding.PdfControlsBinding;
import cz.dorvezo.widget.WebView;

public final class EulaWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView eulaWebWeb;

  @NonNull
  public final PdfControlsBinding pdfControls;

  @NonNull
  public final ProgressBar progressBar;

  private EulaWebBinding(@NonNull FrameLayout rootView, @NonNull WebView eulaWebWeb,
      @NonNull PdfControlsBinding pdfControls, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.eulaWebWeb = eulaWebWeb;
    this.pdfControls = pdfControls;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EulaWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EulaWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout
    // parameters, while the caller's flag decides whether addView runs.
    View root = inflater.inflate(R.layout.eula_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EulaWebBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.eula_web_web;
      WebView eulaWebWeb = ViewBindings.findChildViewById(rootView, id);
      if (eulaWebWeb == null) {
        break missingId;
      }

      id = R.id.pdf_controls;
      // Found as a plain View because it is the root of an included layout;
      // PdfControlsBinding.bind then resolves the children inside it.
      View pdfControls = ViewBindings.findChildViewById(rootView, id);
      if (pdfControls == null) {
        break missingId;
      }
      PdfControlsBinding binding_pdfControls = PdfControlsBinding.bind(pdfControls);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new EulaWebBinding((FrameLayout) rootView, eulaWebWeb, binding_pdfControls,
          progressBar);
    }
    // Only ids checked in this method arrive here. The resource name of the last one tried becomes
    // the message of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
