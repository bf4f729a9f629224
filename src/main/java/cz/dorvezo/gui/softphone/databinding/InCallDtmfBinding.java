/*
 * Wraps the in_call_dtmf layout, whose root is an InCallDtmfView; rootView and inDtmfView hold
 * that same root. bind does no child lookups, only a null check and a cast, so it throws
 * NullPointerException or ClassCastException and never reports a missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.InCallDtmfView;

public final class InCallDtmfBinding implements ViewBinding {
  @NonNull
  private final InCallDtmfView rootView;

  @NonNull
  public final InCallDtmfView inDtmfView;

  private InCallDtmfBinding(@NonNull InCallDtmfView rootView, @NonNull InCallDtmfView inDtmfView) {
    this.rootView = rootView;
    this.inDtmfView = inDtmfView;
  }

  @Override
  @NonNull
  public InCallDtmfView getRoot() {
    return rootView;
  }

  @NonNull
  public static InCallDtmfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InCallDtmfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching below keeps bind working on the
    // InCallDtmfView root.
    View root = inflater.inflate(R.layout.in_call_dtmf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InCallDtmfBinding bind(@NonNull View rootView) {
    // Guards a null passed despite @NonNull with a NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Fails with ClassCastException if the layout root is not an InCallDtmfView.
    InCallDtmfView inDtmfView = (InCallDtmfView) rootView;

    return new InCallDtmfBinding((InCallDtmfView) rootView, inDtmfView);
  }
}
