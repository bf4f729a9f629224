/*
 * Binds the message_detail screen, a RelativeLayout root holding the conversation list, the
 * compose area with text field and send button, attachment previews, thumbnail list, gallery and
 * recorder containers, a toolbar and a top bar, to fifteen typed fields. inflate builds the view
 * tree and hands it to bind. bind resolves fourteen children one by one and takes the root itself
 * as messageLayout. It stops at the first missing child and throws a NullPointerException naming
 * it, so a constructed binding always has every field set.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.message.MessagePreview;
import cz.dorvezo.softphone.message.MessageTextView;

public final class MessageDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout addressViewContainer;

  @NonNull
  public final TextView alertView;

  @NonNull
  public final LinearLayout attachmentsPreviewContainer;

  /**
   * Holds the compose controls; its children such as sendButton and messageTextView are bound
   * separately rather than reached through this field.
   */
  @NonNull
  public final RelativeLayout bottomControlsContainer;

  @NonNull
  public final ListView conversationList;

  @NonNull
  public final FrameLayout galleryView;

  /**
   * Refers to the same object as rootView, since bind fills it from the root rather than from a
   * lookup.
   */
  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final MessageTextView messageTextView;

  @NonNull
  public final RelativeLayout msgComposeContainer;

  @NonNull
  public final MessagePreview processMessagePreview;

  @NonNull
  public final FrameLayout recorderViewContainer;

  @NonNull
  public final FloatingActionButton sendButton;

  @NonNull
  public final RecyclerView thumbListView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout topbarLayout;

  /**
   * Private, so bind is the only caller and the argument order must match the lookups' result
   * variables one to one.
   */
  private MessageDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout addressViewContainer, @NonNull TextView alertView,
      @NonNull LinearLayout attachmentsPreviewContainer,
      @NonNull RelativeLayout bottomControlsContainer, @NonNull ListView conversationList,
      @NonNull FrameLayout galleryView, @NonNull RelativeLayout messageLayout,
      @NonNull MessageTextView messageTextView, @NonNull RelativeLayout msgComposeContainer,
      @NonNull MessagePreview processMessagePreview, @NonNull FrameLayout recorderViewContainer,
      @NonNull FloatingActionButton sendButton, @NonNull RecyclerView thumbListView,
      @NonNull Toolbar toolbar, @NonNull FrameLayout topbarLayout) {
    this.rootView = rootView;
    this.addressViewContainer = addressViewContainer;
    this.alertView = alertView;
    this.attachmentsPreviewContainer = attachmentsPreviewContainer;
    this.bottomControlsContainer = bottomControlsContainer;
    this.conversationList = conversationList;
    this.galleryView = galleryView;
    this.messageLayout = messageLayout;
    this.messageTextView = messageTextView;
    this.msgComposeContainer = msgComposeContainer;
    this.processMessagePreview = processMessagePreview;
    this.recorderViewContainer = recorderViewContainer;
    this.sendButton = sendButton;
    this.thumbListView = thumbListView;
    this.toolbar = toolbar;
    this.topbarLayout = topbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent returns the screen root detached, without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that the returned view is the message_detail root; a non-null
    // parent only shapes its layout params until addView below.
    View root = inflater.inflate(R.layout.message_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageDetailBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.address_view_container;
      // The fourteen lookups run in this fixed order. If gallery_view is missing, every lookup
      // after it is skipped and the error names gallery_view even if later ids are also absent.
      FrameLayout addressViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressViewContainer == null) {
        break missingId;
      }

      id = R.id.alert_view;
      TextView alertView = ViewBindings.findChildViewById(rootView, id);
      if (alertView == null) {
        break missingId;
      }

      id = R.id.attachments_preview_container;
      // The generic lookup casts at this assignment, so a view under this id that is not a
      // LinearLayout throws ClassCastException instead of being reported as missing.
      LinearLayout attachmentsPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsPreviewContainer == null) {
        break missingId;
      }

      id = R.id.bottom_controls_container;
      RelativeLayout bottomControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsContainer == null) {
        break missingId;
      }

      id = R.id.conversation_list;
      ListView conversationList = ViewBindings.findChildViewById(rootView, id);
      if (conversationList == null) {
        break missingId;
      }

      id = R.id.gallery_view;
      FrameLayout galleryView = ViewBindings.findChildViewById(rootView, id);
      if (galleryView == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as messageLayout. This step can never fail, and
      // message_layout is never named in the error.
      RelativeLayout messageLayout = (RelativeLayout) rootView;

      id = R.id.message_text_view;
      // MessageTextView and MessagePreview are project view classes; the layout must declare these
      // exact classes or a subclass for the casts to hold.
      MessageTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.msg_compose_container;
      RelativeLayout msgComposeContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgComposeContainer == null) {
        break missingId;
      }

      id = R.id.process_message_preview;
      MessagePreview processMessagePreview = ViewBindings.findChildViewById(rootView, id);
      if (processMessagePreview == null) {
        break missingId;
      }

      id = R.id.recorder_view_container;
      FrameLayout recorderViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recorderViewContainer == null) {
        break missingId;
      }

      id = R.id.send_button;
      FloatingActionButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.thumb_list_view;
      // thumbListView is returned without an adapter or layout manager; the caller must set both
      // before it shows items.
      RecyclerView thumbListView = ViewBindings.findChildViewById(rootView, id);
      if (thumbListView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Ids are used as written in the layout, including the camelCase topbarLayout next to the
      // snake_case others.
      id = R.id.topbarLayout;
      FrameLayout topbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topbarLayout == null) {
        break missingId;
      }

      // The root is cast again for rootView. A root that is not a RelativeLayout would already
      // have failed at the messageLayout cast above.
      return new MessageDetailBinding((RelativeLayout) rootView, addressViewContainer, alertView,
          attachmentsPreviewContainer, bottomControlsContainer, conversationList, galleryView,
          messageLayout, messageTextView, msgComposeContainer, processMessagePreview,
          recorderViewContainer, sendButton, thumbListView, toolbar, topbarLayout);
    }
    // Reached only through a break, when id holds the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
