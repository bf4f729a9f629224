/*
 * Binds the contact_source_login_status layout, a FrameLayout root whose single required child is
 * the login_status text view. Both inflate overloads build the view tree and hand it to bind,
 * which performs the one lookup and fails if that view is absent.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class ContactSourceLoginStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView loginStatus;

  private ContactSourceLoginStatusBinding(@NonNull FrameLayout rootView,
      @NonNull TextView loginStatus) {
    this.rootView = rootView;
    this.loginStatus = loginStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactSourceLoginStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactSourceLoginStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent only lends layout parameters.
    // When attachToParent is true, parent must be non-null or addView below throws.
    View root = inflater.inflate(R.layout.contact_source_login_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactSourceLoginStatusBinding bind(@NonNull View rootView) {
    int id = R.id.login_status;
    TextView loginStatus = ViewBindings.findChildViewById(rootView, id);
    if (loginStatus == null) {
      // The single lookup failed, so the resource name of login_status is what the exception
      // message reports.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout for this cast to succeed; any other root type throws
    // ClassCastException.
    return new ContactSourceLoginStatusBinding((FrameLayout) rootView, loginStatus);
  }
}
