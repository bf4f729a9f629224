/*
 * Binds the meeting_password layout to a typed field for its one required child, the password_view
 * text input under a LinearLayout root. inflate builds the view tree and hands it to bind, which
 * checks the child before constructing the instance.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.gui.softphone.R;

public final class MeetingPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText passwordView;

  private MeetingPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText passwordView) {
    this.rootView = rootView;
    this.passwordView = passwordView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, which bind needs.
    View root = inflater.inflate(R.layout.meeting_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingPasswordBinding bind(@NonNull View rootView) {
    int id = R.id.password_view;
    TextInputEditText passwordView = ViewBindings.findChildViewById(rootView, id);
    // With a single lookup there is no labeled block. The check throws directly, and the message
    // carries the full resource name, of the form package:id/password_view.
    if (passwordView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a LinearLayout fails this cast with ClassCastException.
    return new MeetingPasswordBinding((LinearLayout) rootView, passwordView);
  }
}
