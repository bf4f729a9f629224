/*
 * Binds the fragment_camera_result layout: a RelativeLayout top view holding an image view, a
 * video view with its container, a play icon, and accept, discard and retake labels. Both inflate
 * overloads parse the layout and pass its top view to bind. bind resolves nine children by id in a
 * fixed order and throws at the first one missing. The tenth field, cameraPreviewContainer, is not
 * looked up; it is the top view cast, so it and getRoot return the same object.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.CropableImageView;

public final class FragmentCameraResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accept;

  /**
   * The same object as rootView, not a separate child view.
   */
  @NonNull
  public final RelativeLayout cameraPreviewContainer;

  @NonNull
  public final RelativeLayout captureResultBottomControls;

  @NonNull
  public final TextView discard;

  @NonNull
  public final CropableImageView imageView;

  @NonNull
  public final RelativeLayout mediaContainer;

  @NonNull
  public final ImageView playView;

  @NonNull
  public final TextView retake;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final VideoView videoView;

  private FragmentCameraResultBinding(@NonNull RelativeLayout rootView, @NonNull TextView accept,
      @NonNull RelativeLayout cameraPreviewContainer,
      @NonNull RelativeLayout captureResultBottomControls, @NonNull TextView discard,
      @NonNull CropableImageView imageView, @NonNull RelativeLayout mediaContainer,
      @NonNull ImageView playView, @NonNull TextView retake, @NonNull FrameLayout videoContainer,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.accept = accept;
    this.cameraPreviewContainer = cameraPreviewContainer;
    this.captureResultBottomControls = captureResultBottomControls;
    this.discard = discard;
    this.imageView = imageView;
    this.mediaContainer = mediaContainer;
    this.playView = playView;
    this.retake = retake;
    this.videoContainer = videoContainer;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the result is the layout's top RelativeLayout, which bind needs for
    // its casts. parent only supplies layout params unless attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_camera_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Lookups run from accept through video_view, and only the first missing view is reported. If
    // both discard and retake are absent, the message names discard.
    missingId: {
      id = R.id.accept;
      TextView accept = ViewBindings.findChildViewById(rootView, id);
      if (accept == null) {
        break missingId;
      }

      // findChildViewById skips the view it is called on, so the root cannot be found by id. It is
      // used directly instead. No null check is needed here, and id still holds R.id.accept at
      // this point.
      RelativeLayout cameraPreviewContainer = (RelativeLayout) rootView;

      id = R.id.capture_result_bottom_controls;
      RelativeLayout captureResultBottomControls = ViewBindings.findChildViewById(rootView, id);
      if (captureResultBottomControls == null) {
        break missingId;
      }

      id = R.id.discard;
      TextView discard = ViewBindings.findChildViewById(rootView, id);
      if (discard == null) {
        break missingId;
      }

      id = R.id.image_view;
      // The view with this id must really be a CropableImageView. findChildViewById returns a
      // generic type, so a view of another class throws ClassCastException at this assignment, not
      // the missing-view exception.
      CropableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.media_container;
      RelativeLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.play_view;
      ImageView playView = ViewBindings.findChildViewById(rootView, id);
      if (playView == null) {
        break missingId;
      }

      id = R.id.retake;
      TextView retake = ViewBindings.findChildViewById(rootView, id);
      if (retake == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_view;
      // Like the other lookups, this searches only below the root. The container looked up just
      // before does not limit where video_view may sit.
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as cameraPreviewContainer.
      return new FragmentCameraResultBinding((RelativeLayout) rootView, accept,
          cameraPreviewContainer, captureResultBottomControls, discard, imageView, mediaContainer,
          playView, retake, videoContainer, videoView);
    }
    // For example, a missing video_view gives a message ending in the package name followed by
    // :id/video_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
