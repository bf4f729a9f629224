/*
 * Binds the contact_logout_status layout, a FrameLayout root with one logout text. inflate builds
 * the view and bind either returns a binding holding that text or throws naming its id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ContactLogoutStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView logoutText;

  private ContactLogoutStatusBinding(@NonNull FrameLayout rootView,
      @NonNull TextView logoutText) {
    this.rootView = rootView;
    this.logoutText = logoutText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactLogoutStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; placement is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactLogoutStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the inflated view. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.contact_logout_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactLogoutStatusBinding bind(@NonNull View rootView) {
    // Only one lookup is made, so the failure is reported right where it happens, without a
    // labelled block.
    int id = R.id.logout_text;
    TextView logoutText = ViewBindings.findChildViewById(rootView, id);
    if (logoutText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a FrameLayout makes this cast throw ClassCastException.
    return new ContactLogoutStatusBinding((FrameLayout) rootView, logoutText);
  }
}
