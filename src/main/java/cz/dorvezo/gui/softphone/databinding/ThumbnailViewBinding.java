/*
 * Wraps the thumbnail_view layout: a RelativeLayout root holding ten child views. These are
 * preview and file images, a document view with an extension label, delete and media-type icons,
 * active and inactive thumbnail frames, a progress bar and a status image. The two inflate
 * overloads and direct calls all converge on bind, which resolves the ten ids one at a time and
 * constructs the binding only once every lookup succeeds. Any failure ends in a
 * NullPointerException that names the first missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deletePreview;

  @NonNull
  public final FrameLayout documentView;

  @NonNull
  public final TextView extView;

  @NonNull
  public final ImageView file;

  @NonNull
  public final ImageView mediaType;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final FrameLayout thumbView;

  @NonNull
  public final FrameLayout thumbViewInactive;

  @NonNull
  public final ProgressBar thumbViewProgressBar;

  @NonNull
  public final ImageView thumbViewStatusImage;

  private ThumbnailViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deletePreview, @NonNull FrameLayout documentView,
      @NonNull TextView extView, @NonNull ImageView file, @NonNull ImageView mediaType,
      @NonNull ImageView preview, @NonNull FrameLayout thumbView,
      @NonNull FrameLayout thumbViewInactive, @NonNull ProgressBar thumbViewProgressBar,
      @NonNull ImageView thumbViewStatusImage) {
    this.rootView = rootView;
    this.deletePreview = deletePreview;
    this.documentView = documentView;
    this.extView = extView;
    this.file = file;
    this.mediaType = mediaType;
    this.preview = preview;
    this.thumbView = thumbView;
    this.thumbViewInactive = thumbViewInactive;
    this.thumbViewProgressBar = thumbViewProgressBar;
    this.thumbViewStatusImage = thumbViewStatusImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent, so the root gets no layout parameters from a
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; when attachToParent is true the root is added to
    // parent afterwards, so a null parent in that case fails at addView.
    View root = inflater.inflate(R.layout.thumbnail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbnailViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each lookup assigns id before searching, so when the block exits early id identifies the
    // failed lookup. For example, if thumb_view_progress_bar is absent, the first eight lookups
    // succeed, the ninth returns null, and the exception reports thumb_view_progress_bar.
    missingId: {
      id = R.id.delete_preview;
      // findChildViewById searches the views beneath rootView and returns null, rather than
      // throwing, when no view has the id.
      ImageView deletePreview = ViewBindings.findChildViewById(rootView, id);
      if (deletePreview == null) {
        break missingId;
      }

      id = R.id.document_view;
      FrameLayout documentView = ViewBindings.findChildViewById(rootView, id);
      if (documentView == null) {
        break missingId;
      }

      id = R.id.ext_view;
      TextView extView = ViewBindings.findChildViewById(rootView, id);
      if (extView == null) {
        break missingId;
      }

      id = R.id.file;
      ImageView file = ViewBindings.findChildViewById(rootView, id);
      if (file == null) {
        break missingId;
      }

      id = R.id.media_type;
      ImageView mediaType = ViewBindings.findChildViewById(rootView, id);
      if (mediaType == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.thumb_view;
      FrameLayout thumbView = ViewBindings.findChildViewById(rootView, id);
      if (thumbView == null) {
        break missingId;
      }

      id = R.id.thumb_view_inactive;
      FrameLayout thumbViewInactive = ViewBindings.findChildViewById(rootView, id);
      if (thumbViewInactive == null) {
        break missingId;
      }

      id = R.id.thumb_view_progress_bar;
      ProgressBar thumbViewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (thumbViewProgressBar == null) {
        break missingId;
      }

      id = R.id.thumb_view_status_image;
      ImageView thumbViewStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbViewStatusImage == null) {
        break missingId;
      }

      // Reaching the constructor means every field is non-null, matching the @NonNull annotations;
      // the root cast throws ClassCastException if the view is not a RelativeLayout.
      return new ThumbnailViewBinding((RelativeLayout) rootView, deletePreview, documentView,
          extView, file, mediaType, preview, thumbView, thumbViewInactive, thumbViewProgressBar,
          thumbViewStatusImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
