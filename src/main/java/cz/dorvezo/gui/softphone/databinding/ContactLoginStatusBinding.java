/*
 * Binds the contact_login_status layout: a RelativeLayout root holding a description text and a
 * login text inside a FrameLayout. inflate produces the tree and calls bind. bind resolves the
 * three ids in a fixed order and builds an instance with all three fields non-null, or throws
 * naming the first missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ContactLoginStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView loginDesc;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final FrameLayout loginTextFrame;

  /**
   * Private; bind reaches it only after all three lookups succeed.
   */
  private ContactLoginStatusBinding(@NonNull RelativeLayout rootView, @NonNull TextView loginDesc,
      @NonNull TextView loginText, @NonNull FrameLayout loginTextFrame) {
    this.rootView = rootView;
    this.loginDesc = loginDesc;
    this.loginText = loginText;
    this.loginTextFrame = loginTextFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactLoginStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view unattached and without a parent for layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactLoginStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root remains the status view because attachToRoot is false. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.contact_login_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactLoginStatusBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.login_desc;
      TextView loginDesc = ViewBindings.findChildViewById(rootView, id);
      if (loginDesc == null) {
        break missingId;
      }

      id = R.id.login_text;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.login_text_frame;
      FrameLayout loginTextFrame = ViewBindings.findChildViewById(rootView, id);
      if (loginTextFrame == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, the type getRoot returns; otherwise the cast throws
      // ClassCastException.
      return new ContactLoginStatusBinding((RelativeLayout) rootView, loginDesc, loginText,
          loginTextFrame);
    }
    // If login_text is absent, its name is reported and login_text_frame is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
