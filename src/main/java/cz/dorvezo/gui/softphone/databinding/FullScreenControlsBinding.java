/*
 * Gives typed access to the call-control views of the full_screen_controls layout, which are
 * inflated straight into a caller-supplied container. Unlike the other bindings here, inflate
 * requires a parent, adds the layout's views to it, and then binds the parent itself, so the
 * parent becomes this binding's root. bind checks eleven children in a fixed order and throws on
 * the first missing id, so a returned binding has every field set. Because the root is the
 * caller's container, getRoot is typed as a plain View.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.FloatActionButton;

public final class FullScreenControlsBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given; after inflate this is the caller's parent container, not a
   * view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatActionButton answerBtn;

  @NonNull
  public final FrameLayout answerBtnLayout;

  @NonNull
  public final FloatActionButton answerVideoBtn;

  @NonNull
  public final FrameLayout answerVideoBtnLayout;

  @NonNull
  public final FloatActionButton cameraBtn;

  @NonNull
  public final RelativeLayout establishedCallControls;

  @NonNull
  public final FloatActionButton hangupBtn;

  @NonNull
  public final LinearLayout incomingCallControls;

  @NonNull
  public final FloatActionButton muteBtn;

  @NonNull
  public final FloatActionButton rejectBtn;

  @NonNull
  public final FrameLayout rejectBtnLayout;

  private FullScreenControlsBinding(@NonNull View rootView, @NonNull FloatActionButton answerBtn,
      @NonNull FrameLayout answerBtnLayout, @NonNull FloatActionButton answerVideoBtn,
      @NonNull FrameLayout answerVideoBtnLayout, @NonNull FloatActionButton cameraBtn,
      @NonNull RelativeLayout establishedCallControls, @NonNull FloatActionButton hangupBtn,
      @NonNull LinearLayout incomingCallControls, @NonNull FloatActionButton muteBtn,
      @NonNull FloatActionButton rejectBtn, @NonNull FrameLayout rejectBtnLayout) {
    this.rootView = rootView;
    this.answerBtn = answerBtn;
    this.answerBtnLayout = answerBtnLayout;
    this.answerVideoBtn = answerVideoBtn;
    this.answerVideoBtnLayout = answerVideoBtnLayout;
    this.cameraBtn = cameraBtn;
    this.establishedCallControls = establishedCallControls;
    this.hangupBtn = hangupBtn;
    this.incomingCallControls = incomingCallControls;
    this.muteBtn = muteBtn;
    this.rejectBtn = rejectBtn;
    this.rejectBtnLayout = rejectBtnLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FullScreenControlsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate below only attaches when given a container, and bind needs that
    // container as its root, so a null parent is rejected up front with a message naming the
    // argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null root, this inflate call adds the inflated views to parent; its return value
    // is not needed because the next step binds parent directly.
    inflater.inflate(R.layout.full_screen_controls, parent);
    // Lookups run over all of parent's children, so they see the newly added views together with
    // any the parent already held.
    return bind(parent);
  }

  @NonNull
  public static FullScreenControlsBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in 'id'.
    int id;
    // Each id is stored before its lookup so the failure path below can report exactly which view
    // was missing. For example, if answer_btn is found but answer_btn_layout is not, the message
    // names answer_btn_layout and the later nine lookups are skipped.
    missingId: {
      id = R.id.answer_btn;
      FloatActionButton answerBtn = ViewBindings.findChildViewById(rootView, id);
      if (answerBtn == null) {
        break missingId;
      }

      id = R.id.answer_btn_layout;
      FrameLayout answerBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerBtnLayout == null) {
        break missingId;
      }

      id = R.id.answer_video_btn;
      FloatActionButton answerVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (answerVideoBtn == null) {
        break missingId;
      }

      id = R.id.answer_video_btn_layout;
      FrameLayout answerVideoBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (answerVideoBtnLayout == null) {
        break missingId;
      }

      id = R.id.camera_btn;
      FloatActionButton cameraBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraBtn == null) {
        break missingId;
      }

      id = R.id.established_call_controls;
      RelativeLayout establishedCallControls = ViewBindings.findChildViewById(rootView, id);
      if (establishedCallControls == null) {
        break missingId;
      }

      id = R.id.hangup_btn;
      FloatActionButton hangupBtn = ViewBindings.findChildViewById(rootView, id);
      if (hangupBtn == null) {
        break missingId;
      }

      id = R.id.incoming_call_controls;
      LinearLayout incomingCallControls = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallControls == null) {
        break missingId;
      }

      id = R.id.mute_btn;
      FloatActionButton muteBtn = ViewBindings.findChildViewById(rootView, id);
      if (muteBtn == null) {
        break missingId;
      }

      id = R.id.reject_btn;
      FloatActionButton rejectBtn = ViewBindings.findChildViewById(rootView, id);
      if (rejectBtn == null) {
        break missingId;
      }

      id = R.id.reject_btn_layout;
      FrameLayout rejectBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (rejectBtnLayout == null) {
        break missingId;
      }

      // No cast is made here, so any View can serve as the root as long as it contains all eleven
      // children.
      return new FullScreenControlsBinding(rootView, answerBtn, answerBtnLayout, answerVideoBtn,
          answerVideoBtnLayout, cameraBtn, establishedCallControls, hangupBtn, incomingCallControls,
          muteBtn, rejectBtn, rejectBtnLayout);
    }
    // The numeric id of the first missing view is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
