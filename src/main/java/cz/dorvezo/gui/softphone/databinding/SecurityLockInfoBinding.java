/*
 * Binds the security_lock_info layout, a RelativeLayout containing an image and a text view for a
 * call's secure indicator. inflate builds the tree and hands it to bind. bind checks both ids in
 * order and constructs the holder only when both are present, otherwise it throws with the name of
 * the first missing one.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class SecurityLockInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView callItemSecureImage;

  @NonNull
  public final TextView callItemSecureText;

  private SecurityLockInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView callItemSecureImage, @NonNull TextView callItemSecureText) {
    this.rootView = rootView;
    this.callItemSecureImage = callItemSecureImage;
    this.callItemSecureText = callItemSecureText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityLockInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params cannot be created, and the returned view is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityLockInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root rather than the parent, which bind needs to
    // cast. A parent is required when attachToParent is true, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.security_lock_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityLockInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves id at the view that was not found.
    missingId: {
      id = R.id.call_item_secure_image;
      ImageView callItemSecureImage = ViewBindings.findChildViewById(rootView, id);
      if (callItemSecureImage == null) {
        break missingId;
      }

      id = R.id.call_item_secure_text;
      TextView callItemSecureText = ViewBindings.findChildViewById(rootView, id);
      if (callItemSecureText == null) {
        break missingId;
      }

      // The cast ties this holder to a RelativeLayout root; any other top element throws
      // ClassCastException before the holder exists.
      return new SecurityLockInfoBinding((RelativeLayout) rootView, callItemSecureImage,
          callItemSecureText);
    }
    // getResourceName converts the numeric id into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
