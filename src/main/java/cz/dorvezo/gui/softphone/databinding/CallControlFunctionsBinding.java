/*
 * Binds the call_control_functions layout: a LinearLayout root containing two LinearLayout groups
 * and nine CallControlButton controls. inflate produces a detached root, adds it to parent only
 * when asked, then calls bind. bind resolves all eleven IDs in a fixed order and either returns a
 * binding holding every view or throws, naming the first missing one.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.CallControlButton;

public final class CallControlFunctionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CallControlButton addCallBtn;

  @NonNull
  public final CallControlButton attTransferBtn;

  /**
   * A LinearLayout found under the root by ID. Which buttons it contains is decided by the layout,
   * not by this class.
   */
  @NonNull
  public final LinearLayout basicControlsContainer;

  @NonNull
  public final CallControlButton dtmfCommandsBtn;

  @NonNull
  public final LinearLayout fullControlsContainer;

  @NonNull
  public final CallControlButton holdBtn;

  @NonNull
  public final CallControlButton joinBtn;

  @NonNull
  public final CallControlButton keypadBtn;

  @NonNull
  public final CallControlButton recordingBtn;

  @NonNull
  public final CallControlButton splitBtn;

  @NonNull
  public final CallControlButton transferBtn;

  /**
   * Private so that only bind creates instances, after every one of the eleven lookups has
   * returned non-null.
   */
  private CallControlFunctionsBinding(@NonNull LinearLayout rootView,
      @NonNull CallControlButton addCallBtn, @NonNull CallControlButton attTransferBtn,
      @NonNull LinearLayout basicControlsContainer, @NonNull CallControlButton dtmfCommandsBtn,
      @NonNull LinearLayout fullControlsContainer, @NonNull CallControlButton holdBtn,
      @NonNull CallControlButton joinBtn, @NonNull CallControlButton keypadBtn,
      @NonNull CallControlButton recordingBtn, @NonNull CallControlButton splitBtn,
      @NonNull CallControlButton transferBtn) {
    this.rootView = rootView;
    this.addCallBtn = addCallBtn;
    this.attTransferBtn = attTransferBtn;
    this.basicControlsContainer = basicControlsContainer;
    this.dtmfCommandsBtn = dtmfCommandsBtn;
    this.fullControlsContainer = fullControlsContainer;
    this.holdBtn = holdBtn;
    this.joinBtn = joinBtn;
    this.keypadBtn = keypadBtn;
    this.recordingBtn = recordingBtn;
    this.splitBtn = splitBtn;
    this.transferBtn = transferBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallControlFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent, so no layout parameters from a container are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallControlFunctionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the new root itself is returned and bound. Passing parent
    // still lets its layout parameters be applied to that root.
    View root = inflater.inflate(R.layout.call_control_functions, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and needs a non-null parent at that point.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallControlFunctionsBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when a break leaves the block it identifies the failed view
    // for the error message.
    int id;
    missingId: {
      id = R.id.add_call_btn;
      CallControlButton addCallBtn = ViewBindings.findChildViewById(rootView, id);
      if (addCallBtn == null) {
        break missingId;
      }

      // The same R.id constant is used by the bottom sheet binding. The lookup here is confined to
      // this binding's rootView, so only a view under it is found.
      id = R.id.att_transfer_btn;
      CallControlButton attTransferBtn = ViewBindings.findChildViewById(rootView, id);
      if (attTransferBtn == null) {
        break missingId;
      }

      id = R.id.basicControlsContainer;
      LinearLayout basicControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (basicControlsContainer == null) {
        break missingId;
      }

      id = R.id.dtmf_commands_btn;
      CallControlButton dtmfCommandsBtn = ViewBindings.findChildViewById(rootView, id);
      if (dtmfCommandsBtn == null) {
        break missingId;
      }

      id = R.id.fullControlsContainer;
      LinearLayout fullControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullControlsContainer == null) {
        break missingId;
      }

      id = R.id.hold_btn;
      CallControlButton holdBtn = ViewBindings.findChildViewById(rootView, id);
      if (holdBtn == null) {
        break missingId;
      }

      id = R.id.join_btn;
      CallControlButton joinBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinBtn == null) {
        break missingId;
      }

      id = R.id.keypad_btn;
      CallControlButton keypadBtn = ViewBindings.findChildViewById(rootView, id);
      if (keypadBtn == null) {
        break missingId;
      }

      id = R.id.recording_btn;
      CallControlButton recordingBtn = ViewBindings.findChildViewById(rootView, id);
      if (recordingBtn == null) {
        break missingId;
      }

      id = R.id.split_btn;
      CallControlButton splitBtn = ViewBindings.findChildViewById(rootView, id);
      if (splitBtn == null) {
        break missingId;
      }

      id = R.id.transfer_btn;
      CallControlButton transferBtn = ViewBindings.findChildViewById(rootView, id);
      if (transferBtn == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout root and throws ClassCastException for any other view
      // type.
      return new CallControlFunctionsBinding((LinearLayout) rootView, addCallBtn, attTransferBtn,
          basicControlsContainer, dtmfCommandsBtn, fullControlsContainer, holdBtn, joinBtn, keypadBtn,
          recordingBtn, splitBtn, transferBtn);
    }
    // Example: if the first four lookups succeed and fullControlsContainer is absent, id equals
    // R.id.fullControlsContainer, and its resource name appears in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
