/*
 * Binds the attachment_view layout, a RelativeLayout root, to final references to six required
 * descendants. These are a DocumentAttachmentView, a GraphicAttachment, a download overlay, its
 * icon, a ProgressBar and an upload-error TextView. The inflate overloads produce the tree and
 * hand it to bind, which resolves the six ids in a fixed order and passes the views to the private
 * constructor. A tree missing any of them makes bind throw, so a returned binding always has every
 * field set.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.message.DocumentAttachmentView;
import cz.dorvezo.softphone.message.GraphicAttachment;

public final class AttachmentViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar circularProgressBar;

  @NonNull
  public final DocumentAttachmentView documentAttachment;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final RelativeLayout downloadOverlay;

  @NonNull
  public final GraphicAttachment graphicAttachment;

  @NonNull
  public final TextView uploadError;

  /**
   * Private; only bind calls it, after every lookup has succeeded. The fields it sets are final,
   * so the references never change afterwards.
   */
  private AttachmentViewBinding(@NonNull RelativeLayout rootView,
                                @NonNull ProgressBar circularProgressBar,
                                @NonNull DocumentAttachmentView documentAttachment,
                                @NonNull ImageView downloadIcon,
                                @NonNull RelativeLayout downloadOverlay,
                                @NonNull GraphicAttachment graphicAttachment,
                                @NonNull TextView uploadError) {
    this.rootView = rootView;
    this.circularProgressBar = circularProgressBar;
    this.documentAttachment = documentAttachment;
    this.downloadIcon = downloadIcon;
    this.downloadOverlay = downloadOverlay;
    this.graphicAttachment = graphicAttachment;
    this.uploadError = uploadError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false so that the attachment view, not the parent, is returned,
   * and then adds it to parent itself. attachToParent true with a null parent throws a
   * NullPointerException at addView.
   */
  @NonNull
  public static AttachmentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.attachment_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // The order here decides which id is reported. A tree lacking both document_attachment and
    // upload_error fails on document_attachment, the second lookup, and nothing after it is
    // searched.
    missingId: {
      id = R.id.circular_progress_bar;
      ProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.document_attachment;
      DocumentAttachmentView documentAttachment = ViewBindings.findChildViewById(rootView, id);
      if (documentAttachment == null) {
        break missingId;
      }

      id = R.id.download_icon;
      ImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.download_overlay;
      RelativeLayout downloadOverlay = ViewBindings.findChildViewById(rootView, id);
      if (downloadOverlay == null) {
        break missingId;
      }

      id = R.id.graphic_attachment;
      GraphicAttachment graphicAttachment = ViewBindings.findChildViewById(rootView, id);
      if (graphicAttachment == null) {
        break missingId;
      }

      id = R.id.upload_error;
      TextView uploadError = ViewBindings.findChildViewById(rootView, id);
      if (uploadError == null) {
        break missingId;
      }

      // All six lookups have succeeded here; the cast still throws ClassCastException if the root
      // is not a RelativeLayout.
      return new AttachmentViewBinding((RelativeLayout) rootView, circularProgressBar,
          documentAttachment, downloadIcon, downloadOverlay, graphicAttachment, uploadError);
    }
    // getResourceName converts the id left by the failed lookup into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
