/*
 * Binds the fragment_crop layout: a FrameLayout top view holding a CropImageView, a loading
 * ProgressBar, a LinearLayout, a reset Button and four ImageView controls (cancel, ok, rotate
 * left, rotate right). Both inflate overloads parse the layout and pass its top view to bind. bind
 * resolves the eight children by id in a fixed order, and the binding is built only when every one
 * exists. Otherwise a NullPointerException names the first id not found.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.media.crop.CropImageView;

public final class FragmentCropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cropImageCancel;

  @NonNull
  public final ImageView cropImageOk;

  @NonNull
  public final LinearLayout cropLayout;

  @NonNull
  public final Button cropReset;

  @NonNull
  public final ImageView cropRotateLeft;

  @NonNull
  public final ImageView cropRotateRight;

  @NonNull
  public final CropImageView cropView;

  @NonNull
  public final ProgressBar loading;

  /**
   * A private constructor that only stores references. bind is its only caller, after every lookup
   * has succeeded.
   */
  private FragmentCropBinding(@NonNull FrameLayout rootView, @NonNull ImageView cropImageCancel,
      @NonNull ImageView cropImageOk, @NonNull LinearLayout cropLayout, @NonNull Button cropReset,
      @NonNull ImageView cropRotateLeft, @NonNull ImageView cropRotateRight,
      @NonNull CropImageView cropView, @NonNull ProgressBar loading) {
    this.rootView = rootView;
    this.cropImageCancel = cropImageCancel;
    this.cropImageOk = cropImageOk;
    this.cropLayout = cropLayout;
    this.cropReset = cropReset;
    this.cropRotateLeft = cropRotateLeft;
    this.cropRotateRight = cropRotateRight;
    this.cropView = cropView;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own FrameLayout, not parent. That
    // keeps the cast in bind valid, and attaching is left to the explicit addView.
    View root = inflater.inflate(R.layout.fragment_crop, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Checks run cancel, ok, crop_layout, reset, rotate left, rotate right, cropView, loading. If
    // both crop_reset and loading are missing, only crop_reset is reported.
    missingId: {
      id = R.id.crop_image_cancel;
      ImageView cropImageCancel = ViewBindings.findChildViewById(rootView, id);
      if (cropImageCancel == null) {
        break missingId;
      }

      id = R.id.crop_image_ok;
      ImageView cropImageOk = ViewBindings.findChildViewById(rootView, id);
      if (cropImageOk == null) {
        break missingId;
      }

      id = R.id.crop_layout;
      LinearLayout cropLayout = ViewBindings.findChildViewById(rootView, id);
      if (cropLayout == null) {
        break missingId;
      }

      id = R.id.crop_reset;
      // Unlike the other controls this must be a Button; an ImageView under this id would throw
      // ClassCastException here.
      Button cropReset = ViewBindings.findChildViewById(rootView, id);
      if (cropReset == null) {
        break missingId;
      }

      id = R.id.crop_rotate_left;
      ImageView cropRotateLeft = ViewBindings.findChildViewById(rootView, id);
      if (cropRotateLeft == null) {
        break missingId;
      }

      id = R.id.crop_rotate_right;
      ImageView cropRotateRight = ViewBindings.findChildViewById(rootView, id);
      if (cropRotateRight == null) {
        break missingId;
      }

      // This resource id is spelled cropView, so the layout must use exactly that name.
      id = R.id.cropView;
      CropImageView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.loading;
      // Lookups search every descendant below the root, so the ProgressBar may sit at any depth
      // under it.
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The top view must be a FrameLayout or this cast throws ClassCastException.
      return new FragmentCropBinding((FrameLayout) rootView, cropImageCancel, cropImageOk,
          cropLayout, cropReset, cropRotateLeft, cropRotateRight, cropView, loading);
    }
    // Reached only through a break, with id left at the failed lookup. For example, a missing
    // loading view produces a message ending in :id/loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
