/*
 * Binds a QR scanner screen: a gallery image view, an indicator FrameLayout and a preview
 * container FrameLayout, all under a FrameLayout root. bind resolves the three children by id in
 * order and throws a NullPointerException naming the first missing one. qrScannerRoot is the root
 * view itself, the same object that getRoot returns.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class QrscannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnGallery;

  @NonNull
  public final FrameLayout qrScannerIndicator;

  @NonNull
  public final FrameLayout qrScannerRoot;

  @NonNull
  public final FrameLayout qrcodePreviewContainer;

  private QrscannerBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnGallery,
      @NonNull FrameLayout qrScannerIndicator, @NonNull FrameLayout qrScannerRoot,
      @NonNull FrameLayout qrcodePreviewContainer) {
    this.rootView = rootView;
    this.btnGallery = btnGallery;
    this.qrScannerIndicator = qrScannerIndicator;
    this.qrScannerRoot = qrScannerRoot;
    this.qrcodePreviewContainer = qrcodePreviewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrscannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrscannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the scanner layout's own root, so bind gets the
    // right view even when a parent is passed for layout params.
    View root = inflater.inflate(R.layout.qrscanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrscannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_gallery;
      ImageView btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.qr_scanner_indicator;
      FrameLayout qrScannerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (qrScannerIndicator == null) {
        break missingId;
      }

      // This is not a lookup: the root is cast directly, so it cannot reach the missing-id path.
      // id keeps R.id.qr_scanner_indicator until the next assignment.
      FrameLayout qrScannerRoot = (FrameLayout) rootView;

      id = R.id.qrcode_preview_container;
      FrameLayout qrcodePreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrcodePreviewContainer == null) {
        break missingId;
      }

      return new QrscannerBinding((FrameLayout) rootView, btnGallery, qrScannerIndicator,
          qrScannerRoot, qrcodePreviewContainer);
    }
    // This point is reached only through a break, and id then names the lookup that returned null.
    // For example, it is R.id.qrcode_preview_container if the preview container is the first
    // absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
