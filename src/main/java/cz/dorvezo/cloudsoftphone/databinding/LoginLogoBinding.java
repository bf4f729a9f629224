/*
 * Binds the login_logo layout, a LinearLayout holding a logo image and a portal-type label, to
 * typed fields. inflate builds the tree and passes it to bind. bind resolves the two children by
 * id, uses the root itself as logoLayout, and throws when a child is missing.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.cloudsoftphone.R;

public final class LoginLogoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout logoLayout;

  @NonNull
  public final TextView portalType;

  private LoginLogoBinding(@NonNull LinearLayout rootView, @NonNull ImageView logo,
      @NonNull LinearLayout logoLayout, @NonNull TextView portalType) {
    this.rootView = rootView;
    this.logo = logo;
    this.logoLayout = logoLayout;
    this.portalType = portalType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLogoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.logo;
      // The search covers only the root's descendants. So when this layout is included under the
      // id logo, the include root is not mistaken for the image.
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // logoLayout and rootView are the same object. A root that is not a LinearLayout throws
      // ClassCastException here, before portal_type is looked up.
      LinearLayout logoLayout = (LinearLayout) rootView;

      id = R.id.portal_type;
      TextView portalType = ViewBindings.findChildViewById(rootView, id);
      if (portalType == null) {
        break missingId;
      }

      return new LoginLogoBinding((LinearLayout) rootView, logo, logoLayout, portalType);
    }
    // Reached only through break, with id holding the missing child's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
