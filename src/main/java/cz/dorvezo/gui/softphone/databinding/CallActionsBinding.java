/*
 * Holds the six floating action buttons of the call_actions layout, whose root is a
 * RelativeLayout. inflate creates the layout detached, adds it to parent only when asked, and
 * passes the new root to bind. bind resolves each button by ID in order and throws, naming the
 * first one it cannot find.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.FloatActionButton;

public final class CallActionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatActionButton crmBtn;

  @NonNull
  public final FloatActionButton fullScreenBtn;

  @NonNull
  public final FloatActionButton homeBtn;

  @NonNull
  public final FloatActionButton muteBtn;

  @NonNull
  public final FloatActionButton speakerBtn;

  @NonNull
  public final FloatActionButton videoBtn;

  private CallActionsBinding(@NonNull RelativeLayout rootView, @NonNull FloatActionButton crmBtn,
      @NonNull FloatActionButton fullScreenBtn, @NonNull FloatActionButton homeBtn,
      @NonNull FloatActionButton muteBtn, @NonNull FloatActionButton speakerBtn,
      @NonNull FloatActionButton videoBtn) {
    this.rootView = rootView;
    this.crmBtn = crmBtn;
    this.fullScreenBtn = fullScreenBtn;
    this.homeBtn = homeBtn;
    this.muteBtn = muteBtn;
    this.speakerBtn = speakerBtn;
    this.videoBtn = videoBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent for the root's layout parameters
    // without adding the root to it. Attaching is done separately, so the inflated root, not
    // parent, is what gets bound.
    View root = inflater.inflate(R.layout.call_actions, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. A null parent then throws here, since addView is
      // called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallActionsBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the constructor and reaches the throw below, with id still
    // naming the lookup that failed.
    missingId: {
      id = R.id.crm_btn;
      FloatActionButton crmBtn = ViewBindings.findChildViewById(rootView, id);
      if (crmBtn == null) {
        break missingId;
      }

      id = R.id.full_screen_btn;
      FloatActionButton fullScreenBtn = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenBtn == null) {
        break missingId;
      }

      id = R.id.home_btn;
      FloatActionButton homeBtn = ViewBindings.findChildViewById(rootView, id);
      if (homeBtn == null) {
        break missingId;
      }

      id = R.id.mute_btn;
      FloatActionButton muteBtn = ViewBindings.findChildViewById(rootView, id);
      if (muteBtn == null) {
        break missingId;
      }

      id = R.id.speaker_btn;
      FloatActionButton speakerBtn = ViewBindings.findChildViewById(rootView, id);
      if (speakerBtn == null) {
        break missingId;
      }

      id = R.id.video_btn;
      FloatActionButton videoBtn = ViewBindings.findChildViewById(rootView, id);
      if (videoBtn == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. It throws ClassCastException if
      // bind is given any other view.
      return new CallActionsBinding((RelativeLayout) rootView, crmBtn, fullScreenBtn, homeBtn,
          muteBtn, speakerBtn, videoBtn);
    }
    // For example, if crm_btn, full_screen_btn and home_btn resolve but mute_btn does not, id is
    // R.id.mute_btn when this line runs, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
