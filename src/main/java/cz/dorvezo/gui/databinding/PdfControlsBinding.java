/*
 * Holds typed references to a PDF navigation control bar: back and forward image views, a page
 * count text view and a RelativeLayout container, all under a FrameLayout root. Both inflate
 * overloads inflate R.layout.pdf_controls and pass the result to bind. bind looks up each child by
 * id in a fixed order and throws a NullPointerException naming the first one it cannot find. Once
 * construction succeeds, every field is non-null.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class PdfControlsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnForward;

  @NonNull
  public final RelativeLayout controlsContainer;

  @NonNull
  public final TextView pageCount;

  private PdfControlsBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnForward, @NonNull RelativeLayout controlsContainer,
      @NonNull TextView pageCount) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnForward = btnForward;
    this.controlsContainer = controlsContainer;
    this.pageCount = pageCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater derive layout params from it,
    // while the call still returns the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.pdf_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfControlsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it runs, so after a break id holds the id that failed. For
    // example, with btn_back present but btn_forward absent, the exception reports the resource
    // name of btn_forward, and controlsContainer and page_count are never searched.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_forward;
      ImageView btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.controlsContainer;
      RelativeLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.page_count;
      TextView pageCount = ViewBindings.findChildViewById(rootView, id);
      if (pageCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a FrameLayout, because bind
      // does not check the root's type beforehand.
      return new PdfControlsBinding((FrameLayout) rootView, btnBack, btnForward, controlsContainer,
          pageCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
