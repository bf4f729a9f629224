/*
 * Binds the fragment_camera layout: a RelativeLayout root holding a CameraX PreviewView, several
 * image controls, an ImageSwitcher, a hint text and a recording area with a Chronometer. inflate
 * builds the tree, and bind resolves eleven views by ID, using the root itself as cameraContainer.
 * bind passes the root and all twelve references to the private constructor. A single absent view
 * aborts the bind with a NullPointerException naming that view's ID.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final ImageView btnClose;

  /**
   * An ImageSwitcher rather than a plain ImageView: it holds two image children and animates
   * between them when its image changes.
   */
  @NonNull
  public final ImageSwitcher btnFlash;

  /**
   * Same object as the root returned by getRoot; bind assigns it by cast rather than by lookup.
   */
  @NonNull
  public final RelativeLayout cameraContainer;

  /**
   * PreviewView is the CameraX surface that shows the live camera feed once a Preview use case is
   * connected to it; the binding connects nothing.
   */
  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final ImageView cameraSwitch;

  @NonNull
  public final LinearLayout cameraUiContainer;

  @NonNull
  public final TextView hint;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final RelativeLayout recordingContainer;

  @NonNull
  public final ImageView recordingIcon;

  /**
   * Chronometer is a TextView that counts elapsed time from its base once started; the binding
   * neither starts it nor sets its base.
   */
  @NonNull
  public final Chronometer recordingTime;

  private FragmentCameraBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCapture,
      @NonNull ImageView btnClose, @NonNull ImageSwitcher btnFlash,
      @NonNull RelativeLayout cameraContainer, @NonNull PreviewView cameraPreview,
      @NonNull ImageView cameraSwitch, @NonNull LinearLayout cameraUiContainer,
      @NonNull TextView hint, @NonNull FrameLayout previewContainer,
      @NonNull RelativeLayout recordingContainer, @NonNull ImageView recordingIcon,
      @NonNull Chronometer recordingTime) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnClose = btnClose;
    this.btnFlash = btnFlash;
    this.cameraContainer = cameraContainer;
    this.cameraPreview = cameraPreview;
    this.cameraSwitch = cameraSwitch;
    this.cameraUiContainer = cameraUiContainer;
    this.hint = hint;
    this.previewContainer = previewContainer;
    this.recordingContainer = recordingContainer;
    this.recordingIcon = recordingIcon;
    this.recordingTime = recordingTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view only on request, so bind always sees the
    // RelativeLayout root. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    int id;
    // The eleven lookups run in field order, each setting id first. For example, if hint and
    // recording_time were both missing, the break happens at hint, so only hint is reported.
    missingId: {
      id = R.id.btn_capture;
      ImageView btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_flash;
      ImageSwitcher btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      // The root is this container, so it is cast rather than searched for; a root of another type
      // throws ClassCastException here.
      RelativeLayout cameraContainer = (RelativeLayout) rootView;

      id = R.id.camera_preview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.camera_switch;
      ImageView cameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cameraSwitch == null) {
        break missingId;
      }

      id = R.id.camera_ui_container;
      LinearLayout cameraUiContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraUiContainer == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.recording_container;
      RelativeLayout recordingContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordingContainer == null) {
        break missingId;
      }

      id = R.id.recording_icon;
      ImageView recordingIcon = ViewBindings.findChildViewById(rootView, id);
      if (recordingIcon == null) {
        break missingId;
      }

      id = R.id.recording_time;
      Chronometer recordingTime = ViewBindings.findChildViewById(rootView, id);
      if (recordingTime == null) {
        break missingId;
      }

      // Every lookup has succeeded. rootView is cast again for the root field, which makes it the
      // same object as cameraContainer.
      return new FragmentCameraBinding((RelativeLayout) rootView, btnCapture, btnClose, btnFlash,
          cameraContainer, cameraPreview, cameraSwitch, cameraUiContainer, hint, previewContainer,
          recordingContainer, recordingIcon, recordingTime);
    }
    // Builds the error text from the resource name of the ID at which the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
