/*
 * Gives typed access to the preview_layout views under a RelativeLayout root: a message field, an
 * image view, a video view, a media container, a selection layout and a floating send button. Each
 * inflate overload ends in bind, which checks six ids one after another and constructs the binding
 * only when all of them are found. Because imageView and videoView are both non-null fields, the
 * layout must contain both, and a layout lacking either one fails in bind.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;

public final class PreviewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText editMessageView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout mediaView;

  @NonNull
  public final RelativeLayout selectionLayout;

  @NonNull
  public final FloatingActionButton sendButton;

  @NonNull
  public final VideoView videoView;

  /**
   * Private, so instances come only from bind. The parameter order matches both the field order
   * and the lookup order there, so adding a view means changing all three together.
   */
  private PreviewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText editMessageView, @NonNull ImageView imageView,
      @NonNull LinearLayout mediaView, @NonNull RelativeLayout selectionLayout,
      @NonNull FloatingActionButton sendButton, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.editMessageView = editMessageView;
    this.imageView = imageView;
    this.mediaView = mediaView;
    this.selectionLayout = selectionLayout;
    this.sendButton = sendButton;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters and returns the layout's own root.
    // Attaching happens below when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.preview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Ids are checked in the order edit_message_view, image_view, media_view, selection_layout,
    // send_button, video_view. If send_button and video_view are both missing, the message names
    // send_button.
    missingId: {
      id = R.id.edit_message_view;
      EditText editMessageView = ViewBindings.findChildViewById(rootView, id);
      if (editMessageView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.media_view;
      LinearLayout mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.selection_layout;
      RelativeLayout selectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionLayout == null) {
        break missingId;
      }

      id = R.id.send_button;
      // The found view is assigned straight to FloatingActionButton. An element with this id of
      // another class fails here with a ClassCastException rather than the missing-view error.
      FloatingActionButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Requires a RelativeLayout root. This cast runs only after all six children have been
      // found, so a wrong root type surfaces as a ClassCastException here.
      return new PreviewLayoutBinding((RelativeLayout) rootView, editMessageView, imageView,
          mediaView, selectionLayout, sendButton, videoView);
    }
    // id still holds the id of the failed lookup, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
