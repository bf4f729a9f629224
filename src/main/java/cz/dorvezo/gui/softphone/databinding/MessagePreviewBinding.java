/*
 * Binds the message_preview card layout to typed fields: four attachment image slots, a progress
 * bar, a text view and the inner LinearLayout. Either inflate overload ends in bind, which checks
 * the children in a fixed order. It returns a holder with all seven views or throws naming the
 * first one missing. The holder keeps only references and holds no display logic of its own.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class MessagePreviewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The layout offers exactly four attachment image fields, numbered 0 to 3, kept as separate
   * fields and not as an array. Adding a fifth means a new layout ID, field, constructor parameter
   * and lookup in bind.
   */
  @NonNull
  public final ImageView messagePreviewAttachment0;

  @NonNull
  public final ImageView messagePreviewAttachment1;

  @NonNull
  public final ImageView messagePreviewAttachment2;

  @NonNull
  public final ImageView messagePreviewAttachment3;

  @NonNull
  public final ProgressBar messagePreviewProgress;

  @NonNull
  public final TextView messagePreviewText;

  @NonNull
  public final LinearLayout previewLayout;

  /**
   * The constructor is private, so instances come only from bind, after every argument has been
   * checked as non-null.
   */
  private MessagePreviewBinding(@NonNull CardView rootView,
      @NonNull ImageView messagePreviewAttachment0, @NonNull ImageView messagePreviewAttachment1,
      @NonNull ImageView messagePreviewAttachment2, @NonNull ImageView messagePreviewAttachment3,
      @NonNull ProgressBar messagePreviewProgress, @NonNull TextView messagePreviewText,
      @NonNull LinearLayout previewLayout) {
    this.rootView = rootView;
    this.messagePreviewAttachment0 = messagePreviewAttachment0;
    this.messagePreviewAttachment1 = messagePreviewAttachment1;
    this.messagePreviewAttachment2 = messagePreviewAttachment2;
    this.messagePreviewAttachment3 = messagePreviewAttachment3;
    this.messagePreviewProgress = messagePreviewProgress;
    this.messagePreviewText = messagePreviewText;
    this.previewLayout = previewLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params while attachToRoot is false, so the returned root is
    // the card itself. Manual attachment follows only when requested, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.message_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run attachment0 through attachment3, then progress, text and layout. The first null
    // breaks out, and id names that view in the exception.
    missingId: {
      id = R.id.message_preview_attachment0;
      ImageView messagePreviewAttachment0 = ViewBindings.findChildViewById(rootView, id);
      if (messagePreviewAttachment0 == null) {
        break missingId;
      }

      id = R.id.message_preview_attachment1;
      ImageView messagePreviewAttachment1 = ViewBindings.findChildViewById(rootView, id);
      if (messagePreviewAttachment1 == null) {
        break missingId;
      }

      id = R.id.message_preview_attachment2;
      ImageView messagePreviewAttachment2 = ViewBindings.findChildViewById(rootView, id);
      if (messagePreviewAttachment2 == null) {
        break missingId;
      }

      id = R.id.message_preview_attachment3;
      ImageView messagePreviewAttachment3 = ViewBindings.findChildViewById(rootView, id);
      if (messagePreviewAttachment3 == null) {
        break missingId;
      }

      id = R.id.message_preview_progress;
      ProgressBar messagePreviewProgress = ViewBindings.findChildViewById(rootView, id);
      if (messagePreviewProgress == null) {
        break missingId;
      }

      id = R.id.message_preview_text;
      TextView messagePreviewText = ViewBindings.findChildViewById(rootView, id);
      if (messagePreviewText == null) {
        break missingId;
      }

      id = R.id.preview_layout;
      LinearLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView. Any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new MessagePreviewBinding((CardView) rootView, messagePreviewAttachment0,
          messagePreviewAttachment1, messagePreviewAttachment2, messagePreviewAttachment3,
          messagePreviewProgress, messagePreviewText, previewLayout);
    }
    // getResourceName renders the missing ID as package:type/name, so the message points at the
    // exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
