/*
 * Looks up the buttons, text views and containers of the call bottom sheet inside an existing
 * parent and holds them as fields, so callers reach each control without their own findViewById
 * calls. The static inflate adds the bottom_sheet_controls layout straight into the given parent
 * and then hands that same parent to bind, so the parent becomes the binding root. bind walks the
 * required IDs in a fixed order and builds an instance only when all twenty lookups succeed. The
 * first absent ID stops the walk and is reported by name in a NullPointerException.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ActionButton;

import java.util.Objects;

/**
 * Instances are made only by bind, so every public field refers to a view that was present under
 * the root when binding happened. The fields are final and are not looked up again if the
 * hierarchy later changes.
 */
public final class BottomSheetControlsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ActionButton answerBtn;

  @NonNull
  public final ActionButton answerVideoBtn;

  @NonNull
  public final ActionButton attTransferBtn;

  @NonNull
  public final LinearLayout bottomSheetControls;

  @NonNull
  public final ActionButton cancelTransferBtn;

  @NonNull
  public final ActionButton closeBtn;

  @NonNull
  public final ActionButton dismissBtn;

  @NonNull
  public final ActionButton distrustBtn;

  @NonNull
  public final ActionButton forwardBtn;

  @NonNull
  public final ActionButton hangupBtn;

  @NonNull
  public final LinearLayout hangupContainer;

  @NonNull
  public final ActionButton ignoreBtn;

  @NonNull
  public final TextView messageCallerId;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final ActionButton rejectBtn;

  @NonNull
  public final ActionButton retryBtn;

  @NonNull
  public final ActionButton switchBtn;

  @NonNull
  public final ActionButton trustBtn;

  @NonNull
  public final ActionButton verifiedBtn;

  /**
   * Private so that only bind, after checking every lookup, can create an instance. The argument
   * order must match the call at the end of bind.
   */
  private BottomSheetControlsBinding(@NonNull View rootView, @NonNull ActionButton answerBtn,
      @NonNull ActionButton answerVideoBtn, @NonNull ActionButton attTransferBtn,
      @NonNull LinearLayout bottomSheetControls, @NonNull ActionButton cancelTransferBtn,
      @NonNull ActionButton closeBtn, @NonNull ActionButton dismissBtn,
      @NonNull ActionButton distrustBtn, @NonNull ActionButton forwardBtn,
      @NonNull ActionButton hangupBtn, @NonNull LinearLayout hangupContainer,
      @NonNull ActionButton ignoreBtn, @NonNull TextView messageCallerId,
      @NonNull TextView messageText, @NonNull TextView messageTitle, @NonNull ActionButton rejectBtn,
      @NonNull ActionButton retryBtn, @NonNull ActionButton switchBtn, @NonNull ActionButton trustBtn,
      @NonNull ActionButton verifiedBtn) {
    this.rootView = rootView;
    this.answerBtn = answerBtn;
    this.answerVideoBtn = answerVideoBtn;
    this.attTransferBtn = attTransferBtn;
    this.bottomSheetControls = bottomSheetControls;
    this.cancelTransferBtn = cancelTransferBtn;
    this.closeBtn = closeBtn;
    this.dismissBtn = dismissBtn;
    this.distrustBtn = distrustBtn;
    this.forwardBtn = forwardBtn;
    this.hangupBtn = hangupBtn;
    this.hangupContainer = hangupContainer;
    this.ignoreBtn = ignoreBtn;
    this.messageCallerId = messageCallerId;
    this.messageText = messageText;
    this.messageTitle = messageTitle;
    this.rejectBtn = rejectBtn;
    this.retryBtn = retryBtn;
    this.switchBtn = switchBtn;
    this.trustBtn = trustBtn;
    this.verifiedBtn = verifiedBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view that bind was given, so after inflate the caller gets back its own parent.
    return rootView;
  }

  @NonNull
  public static BottomSheetControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent must be present because the layout is added into it and then used as the root. A
    // null parent fails here with the message "parent" rather than later inside the inflater.
    Objects.requireNonNull(parent, "parent");
    // The two-argument LayoutInflater.inflate attaches the inflated views to parent. Its return
    // value is ignored because the lookups run against parent.
    inflater.inflate(R.layout.bottom_sheet_controls, parent);
    return bind(parent);
  }

  @NonNull
  public static BottomSheetControlsBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up and is set before each lookup, so after a break it still names
    // the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call and
    // falling through to the error path below. The block ends normally only by returning.
    missingId: {
      id = R.id.answer_btn;
      // ViewBindings.findChildViewById returns null when no view with the ID exists under
      // rootView. If the view it finds is not an ActionButton, the assignment throws
      // ClassCastException instead.
      ActionButton answerBtn = ViewBindings.findChildViewById(rootView, id);
      if (answerBtn == null) {
        break missingId;
      }

      id = R.id.answer_video_btn;
      ActionButton answerVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (answerVideoBtn == null) {
        break missingId;
      }

      id = R.id.att_transfer_btn;
      ActionButton attTransferBtn = ViewBindings.findChildViewById(rootView, id);
      if (attTransferBtn == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_controls;
      LinearLayout bottomSheetControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetControls == null) {
        break missingId;
      }

      id = R.id.cancel_transfer_btn;
      ActionButton cancelTransferBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelTransferBtn == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ActionButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.dismiss_btn;
      ActionButton dismissBtn = ViewBindings.findChildViewById(rootView, id);
      if (dismissBtn == null) {
        break missingId;
      }

      id = R.id.distrust_btn;
      ActionButton distrustBtn = ViewBindings.findChildViewById(rootView, id);
      if (distrustBtn == null) {
        break missingId;
      }

      id = R.id.forward_btn;
      ActionButton forwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardBtn == null) {
        break missingId;
      }

      id = R.id.hangup_btn;
      ActionButton hangupBtn = ViewBindings.findChildViewById(rootView, id);
      if (hangupBtn == null) {
        break missingId;
      }

      id = R.id.hangup_container;
      LinearLayout hangupContainer = ViewBindings.findChildViewById(rootView, id);
      if (hangupContainer == null) {
        break missingId;
      }

      id = R.id.ignore_btn;
      ActionButton ignoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (ignoreBtn == null) {
        break missingId;
      }

      id = R.id.message_caller_id;
      TextView messageCallerId = ViewBindings.findChildViewById(rootView, id);
      if (messageCallerId == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.reject_btn;
      ActionButton rejectBtn = ViewBindings.findChildViewById(rootView, id);
      if (rejectBtn == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      ActionButton retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.switch_btn;
      ActionButton switchBtn = ViewBindings.findChildViewById(rootView, id);
      if (switchBtn == null) {
        break missingId;
      }

      id = R.id.trust_btn;
      ActionButton trustBtn = ViewBindings.findChildViewById(rootView, id);
      if (trustBtn == null) {
        break missingId;
      }

      id = R.id.verified_btn;
      ActionButton verifiedBtn = ViewBindings.findChildViewById(rootView, id);
      if (verifiedBtn == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null views, which is why every field can
      // carry @NonNull.
      return new BottomSheetControlsBinding(rootView, answerBtn, answerVideoBtn, attTransferBtn,
          bottomSheetControls, cancelTransferBtn, closeBtn, dismissBtn, distrustBtn, forwardBtn,
          hangupBtn, hangupContainer, ignoreBtn, messageCallerId, messageText, messageTitle, rejectBtn,
          retryBtn, switchBtn, trustBtn, verifiedBtn);
    }
    // Example: if answer_btn and answer_video_btn are found but att_transfer_btn is not, id still
    // equals R.id.att_transfer_btn. getResourceName turns that ID into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
