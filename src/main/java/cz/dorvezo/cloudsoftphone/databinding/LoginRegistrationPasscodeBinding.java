/*
 * Binds the login_registration_passcode layout to typed fields: a RelativeLayout with a passcode
 * field, a retry button, an included status layout and a submit ProgressButton. inflate builds the
 * tree and passes it to bind. bind resolves the children in that order and wraps the included
 * status view in a ThemeDownloadBinding. A missing child ends the lookup with a
 * NullPointerException naming its id.
 */
package cz.dorvezo.cloudsoftphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.widget.ProgressButton;

public final class LoginRegistrationPasscodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText passcode;

  @NonNull
  public final Button retry;

  /**
   * Nested binding for the include found under R.id.status; its own fields hold the included
   * children.
   */
  @NonNull
  public final ThemeDownloadBinding status;

  @NonNull
  public final ProgressButton submitContainer;

  private LoginRegistrationPasscodeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText passcode, @NonNull Button retry,
      @NonNull ThemeDownloadBinding status, @NonNull ProgressButton submitContainer) {
    this.rootView = rootView;
    this.passcode = passcode;
    this.retry = retry;
    this.status = status;
    this.submitContainer = submitContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRegistrationPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginRegistrationPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.login_registration_passcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRegistrationPasscodeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.passcode;
      TextInputEditText passcode = ViewBindings.findChildViewById(rootView, id);
      if (passcode == null) {
        break missingId;
      }

      id = R.id.retry;
      Button retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }
      // Any exception from ThemeDownloadBinding.bind propagates before submit_container is
      // checked.
      ThemeDownloadBinding binding_status = ThemeDownloadBinding.bind(status);

      id = R.id.submit_container;
      ProgressButton submitContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new LoginRegistrationPasscodeBinding((RelativeLayout) rootView, passcode, retry,
          binding_status, submitContainer);
    }
    // id is the last one tried, for example a resource name ending in "id/retry" when only the
    // retry button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
