/*
 * Binds the attachment_item layout, whose root is a FrameLayout, to final references to five
 * required descendants: a delete-progress LinearLayout, a ProgressBar, a RelativeLayout, an
 * ImageView and a PlaybackControlsView. Either inflate overload creates the tree and routes it
 * through bind. bind resolves each id in turn and builds the binding only once all five are
 * present. The binding holds just the references it was given and keeps no other state.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.PlaybackControlsView;

public final class AttachmentItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is set from the cast view passed to bind, so the layout's outermost
   * element must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout attachmentItemDeleteProgress;

  @NonNull
  public final ProgressBar circularProgressBar;

  @NonNull
  public final RelativeLayout graphicContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final PlaybackControlsView playbackView;

  /**
   * Reachable only from bind, which guarantees every argument is non-null; the constructor just
   * copies them into final fields.
   */
  private AttachmentItemBinding(@NonNull FrameLayout rootView,
                                @NonNull LinearLayout attachmentItemDeleteProgress,
                                @NonNull ProgressBar circularProgressBar,
                                @NonNull RelativeLayout graphicContainer,
                                @NonNull ImageView imageView,
                                @NonNull PlaybackControlsView playbackView) {
    this.rootView = rootView;
    this.attachmentItemDeleteProgress = attachmentItemDeleteProgress;
    this.circularProgressBar = circularProgressBar;
    this.graphicContainer = graphicContainer;
    this.imageView = imageView;
    this.playbackView = playbackView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The one-argument overload calls this with a null parent and no attach, so the result then gets
   * no layout parameters from a parent. When attaching, the view is added after inflation, so a
   * null parent with attachToParent true throws at addView.
   */
  @NonNull
  public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.attachment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Each miss leaves its own id in id before the break. A tree missing both
    // circular_progress_bar and image_view reports circular_progress_bar, the earlier lookup.
    missingId: {
      id = R.id.attachment_item_delete_progress;
      LinearLayout attachmentItemDeleteProgress = ViewBindings.findChildViewById(rootView, id);
      if (attachmentItemDeleteProgress == null) {
        break missingId;
      }

      id = R.id.circular_progress_bar;
      ProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.graphic_container;
      RelativeLayout graphicContainer = ViewBindings.findChildViewById(rootView, id);
      if (graphicContainer == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.playback_view;
      PlaybackControlsView playbackView = ViewBindings.findChildViewById(rootView, id);
      if (playbackView == null) {
        break missingId;
      }

      return new AttachmentItemBinding((FrameLayout) rootView, attachmentItemDeleteProgress,
          circularProgressBar, graphicContainer, imageView, playbackView);
    }
    // Only a break reaches here; the message carries the full resource name of the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
