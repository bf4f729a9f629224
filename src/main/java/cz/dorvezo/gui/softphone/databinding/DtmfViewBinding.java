/*
 * Gives typed access to the two children of the dtmf_view layout, a ScalingTextView named calldmtf
 * and an ImageView named dtmfCross, under a RelativeLayout root. inflate creates the tree, and
 * bind looks up both views and either builds the instance or throws with the missing view's
 * resource name.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.widget.ScalingTextView;

public final class DtmfViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ScalingTextView calldmtf;

  @NonNull
  public final ImageView dtmfCross;

  private DtmfViewBinding(@NonNull RelativeLayout rootView, @NonNull ScalingTextView calldmtf,
      @NonNull ImageView dtmfCross) {
    this.rootView = rootView;
    this.calldmtf = calldmtf;
    this.dtmfCross = dtmfCross;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DtmfViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DtmfViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching lets addView below add the root only when asked. parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.dtmf_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DtmfViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.calldmtf;
      ScalingTextView calldmtf = ViewBindings.findChildViewById(rootView, id);
      if (calldmtf == null) {
        break missingId;
      }

      id = R.id.dtmf_cross;
      ImageView dtmfCross = ViewBindings.findChildViewById(rootView, id);
      if (dtmfCross == null) {
        break missingId;
      }

      // Both lookups have succeeded at this point. A root that is not a RelativeLayout fails the
      // cast.
      return new DtmfViewBinding((RelativeLayout) rootView, calldmtf, dtmfCross);
    }
    // If dtmf_view lacks calldmtf, id still holds R.id.calldmtf and dtmf_cross is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
