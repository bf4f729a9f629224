/*
 * Binds the document_attachment layout: a LinearLayout root holding a name text, an extension
 * container with its text, and a PlaybackControlsView. inflate builds the view tree and bind
 * fetches the four children by id, so callers reach them through final fields rather than repeated
 * lookups. Instances come only from bind, which either finds every view or throws.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.PlaybackControlsView;

public final class DocumentAttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView docName;

  @NonNull
  public final FrameLayout extContainer;

  @NonNull
  public final TextView extView;

  @NonNull
  public final PlaybackControlsView recordingPlaybackControls;

  private DocumentAttachmentBinding(@NonNull LinearLayout rootView, @NonNull TextView docName,
      @NonNull FrameLayout extContainer, @NonNull TextView extView,
      @NonNull PlaybackControlsView recordingPlaybackControls) {
    this.rootView = rootView;
    this.docName = docName;
    this.extContainer = extContainer;
    this.extView = extView;
    this.recordingPlaybackControls = recordingPlaybackControls;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive LayoutParams, and attaching is done separately below.
    // Calling with attachToParent true and a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.document_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentAttachmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order is doc_name, ext_container, ext_view, recording_playback_controls. The id of
    // the first absent one ends up in id.
    missingId: {
      id = R.id.doc_name;
      TextView docName = ViewBindings.findChildViewById(rootView, id);
      if (docName == null) {
        break missingId;
      }

      id = R.id.ext_container;
      FrameLayout extContainer = ViewBindings.findChildViewById(rootView, id);
      if (extContainer == null) {
        break missingId;
      }

      id = R.id.ext_view;
      TextView extView = ViewBindings.findChildViewById(rootView, id);
      if (extView == null) {
        break missingId;
      }

      id = R.id.recording_playback_controls;
      PlaybackControlsView recordingPlaybackControls = ViewBindings.findChildViewById(rootView, id);
      if (recordingPlaybackControls == null) {
        break missingId;
      }

      // rootView must be a LinearLayout. The cast runs only once all four children have been
      // found.
      return new DocumentAttachmentBinding((LinearLayout) rootView, docName, extContainer, extView,
          recordingPlaybackControls);
    }
    // Turns the numeric id into its resource name, so the NullPointerException message reads as
    // text rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
