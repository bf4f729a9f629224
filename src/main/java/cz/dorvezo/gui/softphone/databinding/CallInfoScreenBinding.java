/*
 * Binds the call_info_screen layout. inflate builds it from R.layout.call_info_screen, and bind
 * collects nine CallInfoItem rows and one title TextView from beneath a LinearLayout root. The
 * root is exposed twice, through getRoot and as infoRootView, because bind reuses the root view
 * for that field instead of searching for it by id. Instances are created only through bind, so
 * each field is non-null once an instance exists.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.CallInfoItem;

public final class CallInfoScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind only locates each CallInfoItem by id. A view of another class under that id makes the
   * assignment throw ClassCastException.
   */
  @NonNull
  public final CallInfoItem account;

  @NonNull
  public final CallInfoItem callState;

  @NonNull
  public final CallInfoItem calledLabel;

  @NonNull
  public final CallInfoItem codecs;

  /**
   * Same object as rootView; holding it under a second name lets callers reach the root as the
   * info container without calling getRoot.
   */
  @NonNull
  public final LinearLayout infoRootView;

  /**
   * findChildViewById returns the first descendant with this id in child order, so info_title
   * resolves to this title only if no earlier child also carries that id.
   */
  @NonNull
  public final TextView infoTitle;

  @NonNull
  public final CallInfoItem jitter;

  @NonNull
  public final CallInfoItem network;

  @NonNull
  public final CallInfoItem packetLoss;

  @NonNull
  public final CallInfoItem roundTripTime;

  @NonNull
  public final CallInfoItem signalStrength;

  private CallInfoScreenBinding(@NonNull LinearLayout rootView, @NonNull CallInfoItem account,
      @NonNull CallInfoItem callState, @NonNull CallInfoItem calledLabel,
      @NonNull CallInfoItem codecs, @NonNull LinearLayout infoRootView,
      @NonNull TextView infoTitle, @NonNull CallInfoItem jitter, @NonNull CallInfoItem network,
      @NonNull CallInfoItem packetLoss, @NonNull CallInfoItem roundTripTime,
      @NonNull CallInfoItem signalStrength) {
    this.rootView = rootView;
    this.account = account;
    this.callState = callState;
    this.calledLabel = calledLabel;
    this.codecs = codecs;
    this.infoRootView = infoRootView;
    this.infoTitle = infoTitle;
    this.jitter = jitter;
    this.network = network;
    this.packetLoss = packetLoss;
    this.roundTripTime = roundTripTime;
    this.signalStrength = signalStrength;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallInfoScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallInfoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate: the parent only supplies layout params, and attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.call_info_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallInfoScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow field order. infoRootView sits between codecs and info_title but needs no
    // lookup and cannot fail, so the id in the error is always one of the ten searched views.
    missingId: {
      id = R.id.account;
      CallInfoItem account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.call_state;
      CallInfoItem callState = ViewBindings.findChildViewById(rootView, id);
      if (callState == null) {
        break missingId;
      }

      id = R.id.called_label;
      CallInfoItem calledLabel = ViewBindings.findChildViewById(rootView, id);
      if (calledLabel == null) {
        break missingId;
      }

      id = R.id.codecs;
      CallInfoItem codecs = ViewBindings.findChildViewById(rootView, id);
      if (codecs == null) {
        break missingId;
      }

      // Taken from the root rather than by id. This cast runs before info_title is searched, so a
      // root that is not a LinearLayout throws ClassCastException even if later views are also
      // missing.
      LinearLayout infoRootView = (LinearLayout) rootView;

      id = R.id.info_title;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.jitter;
      CallInfoItem jitter = ViewBindings.findChildViewById(rootView, id);
      if (jitter == null) {
        break missingId;
      }

      id = R.id.network;
      CallInfoItem network = ViewBindings.findChildViewById(rootView, id);
      if (network == null) {
        break missingId;
      }

      id = R.id.packet_loss;
      CallInfoItem packetLoss = ViewBindings.findChildViewById(rootView, id);
      if (packetLoss == null) {
        break missingId;
      }

      id = R.id.round_trip_time;
      CallInfoItem roundTripTime = ViewBindings.findChildViewById(rootView, id);
      if (roundTripTime == null) {
        break missingId;
      }

      id = R.id.signal_strength;
      CallInfoItem signalStrength = ViewBindings.findChildViewById(rootView, id);
      if (signalStrength == null) {
        break missingId;
      }

      // Casts the root again; it has already passed the cast for infoRootView, so this one cannot
      // fail.
      return new CallInfoScreenBinding((LinearLayout) rootView, account, callState, calledLabel,
          codecs, infoRootView, infoTitle, jitter, network, packetLoss, roundTripTime,
          signalStrength);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
