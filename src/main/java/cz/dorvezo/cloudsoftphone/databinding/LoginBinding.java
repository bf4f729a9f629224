/*
 * Binds the login layout to typed fields: a ConstraintLayout screen with cloud id and password
 * fields, a scan option, a separator, a submit button and three included layouts. inflate builds
 * the tree and passes it to bind. bind looks up thirteen ids in a fixed order and wraps each
 * included layout (cloud links, logo, status) in its own binding. Any exception from a nested bind
 * propagates before later ids here are checked.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.widget.ProgressButton;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText cloudId;

  /**
   * Binding for the included cloud_links layout, whose own root also serves as its links field.
   */
  @NonNull
  public final CloudLinksBinding cloudLinks;

  @NonNull
  public final LinearLayout inputLayout;

  /**
   * Binding for the included login_logo layout. Its logo field is the ImageView inside it, not
   * this include.
   */
  @NonNull
  public final LoginLogoBinding logo;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final ImageView scanImage;

  @NonNull
  public final LinearLayout scanLayout;

  @NonNull
  public final TextView scanText;

  @NonNull
  public final LinearLayout separator;

  @NonNull
  public final TextView separatorText;

  /**
   * Nested binding for the included layout found under the status id.
   */
  @NonNull
  public final ThemeDownloadBinding status;

  @NonNull
  public final ProgressButton submitContainer;

  /**
   * All fields are set once here and are final. The constructor is private, so bindings come only
   * from inflate or bind.
   */
  private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText cloudId,
      @NonNull CloudLinksBinding cloudLinks, @NonNull LinearLayout inputLayout,
      @NonNull LoginLogoBinding logo, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordLayout, @NonNull ImageView scanImage,
      @NonNull LinearLayout scanLayout, @NonNull TextView scanText, @NonNull LinearLayout separator,
      @NonNull TextView separatorText, @NonNull ThemeDownloadBinding status,
      @NonNull ProgressButton submitContainer) {
    this.rootView = rootView;
    this.cloudId = cloudId;
    this.cloudLinks = cloudLinks;
    this.inputLayout = inputLayout;
    this.logo = logo;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.scanImage = scanImage;
    this.scanLayout = scanLayout;
    this.scanText = scanText;
    this.separator = separator;
    this.separatorText = separatorText;
    this.status = status;
    this.submitContainer = submitContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached and added to the parent only when asked. attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in source order, so a layout that lacks both password and status reports
    // password.
    missingId: {
      id = R.id.cloud_id;
      TextInputEditText cloudId = ViewBindings.findChildViewById(rootView, id);
      if (cloudId == null) {
        break missingId;
      }

      id = R.id.cloud_links;
      View cloudLinks = ViewBindings.findChildViewById(rootView, id);
      if (cloudLinks == null) {
        break missingId;
      }
      // A view missing inside cloud_links makes CloudLinksBinding.bind throw with that inner id,
      // not with an id from this layout.
      CloudLinksBinding binding_cloudLinks = CloudLinksBinding.bind(cloudLinks);

      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.logo;
      // The include carries the id logo, and LoginLogoBinding.bind then searches beneath it for an
      // ImageView with the same id. This works because findChildViewById skips the view it starts
      // from.
      View logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }
      LoginLogoBinding binding_logo = LoginLogoBinding.bind(logo);

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.scan_image;
      ImageView scanImage = ViewBindings.findChildViewById(rootView, id);
      if (scanImage == null) {
        break missingId;
      }

      id = R.id.scan_layout;
      LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = R.id.scan_text;
      TextView scanText = ViewBindings.findChildViewById(rootView, id);
      if (scanText == null) {
        break missingId;
      }

      id = R.id.separator;
      LinearLayout separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.separator_text;
      TextView separatorText = ViewBindings.findChildViewById(rootView, id);
      if (separatorText == null) {
        break missingId;
      }

      id = R.id.status;
      View status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }
      ThemeDownloadBinding binding_status = ThemeDownloadBinding.bind(status);

      id = R.id.submit_container;
      // Looked up last, so its absence is reported only after all included layouts have bound.
      ProgressButton submitContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new LoginBinding((ConstraintLayout) rootView, cloudId, binding_cloudLinks, inputLayout,
          binding_logo, password, passwordLayout, scanImage, scanLayout, scanText, separator,
          separatorText, binding_status, submitContainer);
    }
    // The message names the first missing id, for example a resource name ending in
    // "id/scan_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
