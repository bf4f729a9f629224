/*
 * Wraps the in_call_dtmf_item layout: a single CallControlButton root with no named children, so
 * the binding exposes only getRoot. Each inflate call yields a new button. With a parent and
 * attachToParent true, the button is also added to that parent before the binding is returned.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.CallControlButton;

public final class InCallDtmfItemBinding implements ViewBinding {
  @NonNull
  private final CallControlButton rootView;

  private InCallDtmfItemBinding(@NonNull CallControlButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CallControlButton getRoot() {
    return rootView;
  }

  @NonNull
  public static InCallDtmfItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InCallDtmfItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only gives the button layout params suited to that container.
    View root = inflater.inflate(R.layout.in_call_dtmf_item, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InCallDtmfItemBinding bind(@NonNull View rootView) {
    // Rejects null with a NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a CallControlButton throws ClassCastException here.
    return new InCallDtmfItemBinding((CallControlButton) rootView);
  }
}
