/*
 * Binds the attachment_thumb_view layout, a FrameLayout root with a count TextView, two ImageViews
 * and a ProgressBar, to final typed references. inflate creates the tree and passes it to bind,
 * which checks the four ids in order. The binding is built only when all four are found; otherwise
 * bind throws with the name of the first one missing.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class AttachmentThumbViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView thumbCount;

  /**
   * One of two ImageView fields. The two come from the distinct ids thumb_overlay and thumb_view
   * and are not interchangeable.
   */
  @NonNull
  public final ImageView thumbOverlay;

  @NonNull
  public final ProgressBar thumbProgressBar;

  @NonNull
  public final ImageView thumbView;

  private AttachmentThumbViewBinding(@NonNull FrameLayout rootView, @NonNull TextView thumbCount,
      @NonNull ImageView thumbOverlay, @NonNull ProgressBar thumbProgressBar,
      @NonNull ImageView thumbView) {
    this.rootView = rootView;
    this.thumbCount = thumbCount;
    this.thumbOverlay = thumbOverlay;
    this.thumbProgressBar = thumbProgressBar;
    this.thumbView = thumbView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentThumbViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly, which keeps the returned view the thumbnail's own
   * FrameLayout. The manual addView requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static AttachmentThumbViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.attachment_thumb_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentThumbViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // If thumb_count exists but thumb_overlay does not, the block is left with id set to
    // thumb_overlay, and the progress bar and thumb_view are never looked up.
    missingId: {
      id = R.id.thumb_count;
      TextView thumbCount = ViewBindings.findChildViewById(rootView, id);
      if (thumbCount == null) {
        break missingId;
      }

      id = R.id.thumb_overlay;
      ImageView thumbOverlay = ViewBindings.findChildViewById(rootView, id);
      if (thumbOverlay == null) {
        break missingId;
      }

      id = R.id.thumb_progress_bar;
      ProgressBar thumbProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (thumbProgressBar == null) {
        break missingId;
      }

      id = R.id.thumb_view;
      ImageView thumbView = ViewBindings.findChildViewById(rootView, id);
      if (thumbView == null) {
        break missingId;
      }

      // The cast ties bind to a FrameLayout root; any other root type throws ClassCastException.
      return new AttachmentThumbViewBinding((FrameLayout) rootView, thumbCount, thumbOverlay,
          thumbProgressBar, thumbView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
