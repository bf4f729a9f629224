/*
 * Binds the call_info layout to typed fields. Both inflate overloads build the view tree from
 * R.layout.call_info and pass its root to bind. bind looks up eighteen child views by id and hands
 * them, with the root cast to RelativeLayout, to the private constructor. The constructor is
 * reached only through bind, so every instance holds non-null references to all eighteen views.
 * All fields are final, so a binding stays tied to one view tree, and inflating again yields a new
 * binding. If any id is absent, binding stops with a NullPointerException that names that id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.SecurityLockView;

public final class CallInfoBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; it is the view passed to bind itself, not a child
   * found by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * One of two SecurityLockView children, the other being videoSecureLayout; bind succeeds only if
   * both are present.
   */
  @NonNull
  public final SecurityLockView audioSecureLayout;

  @NonNull
  public final ImageView callInfo;

  @NonNull
  public final TextView callRate;

  /**
   * Typed as AppCompatTextView rather than TextView. If the layout puts a plain TextView under
   * this id, bind fails with a ClassCastException rather than the missing-view exception. The same
   * holds for nameField and incomingAccountTitle.
   */
  @NonNull
  public final AppCompatTextView callState;

  /**
   * Typed as the platform Chronometer, so callers get its timing methods without a cast.
   */
  @NonNull
  public final Chronometer callTime;

  @NonNull
  public final FrameLayout callTimeContainer;

  @NonNull
  public final TextView hdVoice;

  @NonNull
  public final TextView holdView;

  @NonNull
  public final ImageView inEnergyBars;

  @NonNull
  public final AppCompatTextView incomingAccountTitle;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final AppCompatTextView nameField;

  @NonNull
  public final TextView numberField;

  @NonNull
  public final ImageView outEnergyBars;

  @NonNull
  public final RelativeLayout securityLocks;

  @NonNull
  public final ImageView swapCall;

  @NonNull
  public final RelativeLayout timeInfoContainer;

  @NonNull
  public final SecurityLockView videoSecureLayout;

  private CallInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull SecurityLockView audioSecureLayout, @NonNull ImageView callInfo,
      @NonNull TextView callRate, @NonNull AppCompatTextView callState,
      @NonNull Chronometer callTime, @NonNull FrameLayout callTimeContainer,
      @NonNull TextView hdVoice, @NonNull TextView holdView, @NonNull ImageView inEnergyBars,
      @NonNull AppCompatTextView incomingAccountTitle, @NonNull LinearLayout infoLayout,
      @NonNull AppCompatTextView nameField, @NonNull TextView numberField,
      @NonNull ImageView outEnergyBars, @NonNull RelativeLayout securityLocks,
      @NonNull ImageView swapCall, @NonNull RelativeLayout timeInfoContainer,
      @NonNull SecurityLockView videoSecureLayout) {
    this.rootView = rootView;
    this.audioSecureLayout = audioSecureLayout;
    this.callInfo = callInfo;
    this.callRate = callRate;
    this.callState = callState;
    this.callTime = callTime;
    this.callTimeContainer = callTimeContainer;
    this.hdVoice = hdVoice;
    this.holdView = holdView;
    this.inEnergyBars = inEnergyBars;
    this.incomingAccountTitle = incomingAccountTitle;
    this.infoLayout = infoLayout;
    this.nameField = nameField;
    this.numberField = numberField;
    this.outEnergyBars = outEnergyBars;
    this.securityLocks = securityLocks;
    this.swapCall = swapCall;
    this.timeInfoContainer = timeInfoContainer;
    this.videoSecureLayout = videoSecureLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so root layout attributes that need a parent to resolve are dropped;
   * use the three-argument form when a parent exists.
   */
  @NonNull
  public static CallInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, even when attachToParent is true. The parent only
    // supplies layout params here, and the attach happens in the next step. Passing attachToParent
    // true with a null parent makes parent.addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.call_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the inflated root, not the parent, so the binding's root is the layout's own top view.
    return bind(root);
  }

  @NonNull
  public static CallInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores its id before searching, and views after the first miss are never searched.
    // For example, with both call_info and hold_view absent, the exception names call_info.
    missingId: {
      id = R.id.audio_secure_layout;
      // findChildViewById searches the descendants of rootView and returns null when none match;
      // that null is the only way to leave this block early.
      SecurityLockView audioSecureLayout = ViewBindings.findChildViewById(rootView, id);
      if (audioSecureLayout == null) {
        break missingId;
      }

      id = R.id.call_info;
      ImageView callInfo = ViewBindings.findChildViewById(rootView, id);
      if (callInfo == null) {
        break missingId;
      }

      id = R.id.call_rate;
      TextView callRate = ViewBindings.findChildViewById(rootView, id);
      if (callRate == null) {
        break missingId;
      }

      id = R.id.call_state;
      AppCompatTextView callState = ViewBindings.findChildViewById(rootView, id);
      if (callState == null) {
        break missingId;
      }

      id = R.id.call_time;
      Chronometer callTime = ViewBindings.findChildViewById(rootView, id);
      if (callTime == null) {
        break missingId;
      }

      id = R.id.callTimeContainer;
      FrameLayout callTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (callTimeContainer == null) {
        break missingId;
      }

      id = R.id.hd_voice;
      TextView hdVoice = ViewBindings.findChildViewById(rootView, id);
      if (hdVoice == null) {
        break missingId;
      }

      id = R.id.hold_view;
      TextView holdView = ViewBindings.findChildViewById(rootView, id);
      if (holdView == null) {
        break missingId;
      }

      id = R.id.in_energy_bars;
      ImageView inEnergyBars = ViewBindings.findChildViewById(rootView, id);
      if (inEnergyBars == null) {
        break missingId;
      }

      id = R.id.incoming_account_title;
      AppCompatTextView incomingAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (incomingAccountTitle == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.name_field;
      AppCompatTextView nameField = ViewBindings.findChildViewById(rootView, id);
      if (nameField == null) {
        break missingId;
      }

      id = R.id.number_field;
      TextView numberField = ViewBindings.findChildViewById(rootView, id);
      if (numberField == null) {
        break missingId;
      }

      id = R.id.out_energy_bars;
      ImageView outEnergyBars = ViewBindings.findChildViewById(rootView, id);
      if (outEnergyBars == null) {
        break missingId;
      }

      id = R.id.security_locks;
      RelativeLayout securityLocks = ViewBindings.findChildViewById(rootView, id);
      if (securityLocks == null) {
        break missingId;
      }

      id = R.id.swap_call;
      ImageView swapCall = ViewBindings.findChildViewById(rootView, id);
      if (swapCall == null) {
        break missingId;
      }

      id = R.id.time_info_container;
      RelativeLayout timeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeInfoContainer == null) {
        break missingId;
      }

      id = R.id.video_secure_layout;
      SecurityLockView videoSecureLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoSecureLayout == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed. The cast requires a RelativeLayout root,
      // otherwise a ClassCastException is thrown instead of the missing-view exception.
      return new CallInfoBinding((RelativeLayout) rootView, audioSecureLayout, callInfo, callRate,
          callState, callTime, callTimeContainer, hdVoice, holdView, inEnergyBars,
          incomingAccountTitle, infoLayout, nameField, numberField, outEnergyBars,
          securityLocks, swapCall, timeInfoContainer, videoSecureLayout);
    }
    // The label and this local share the name missingId without conflict, because Java keeps
    // labels in a separate namespace. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
