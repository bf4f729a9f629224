/*
 * Binds a sign-in item layout: a RelativeLayout root with a logo image and a text view. inflate
 * creates the root, detached unless attachToParent is true, and bind looks up the two children in
 * order, throwing with the resource name of the first missing one.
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

public final class ChimeCalendarSignInItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView signInLogo;

  @NonNull
  public final TextView signInText;

  private ChimeCalendarSignInItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView signInLogo, @NonNull TextView signInText) {
    this.rootView = rootView;
    this.signInLogo = signInLogo;
    this.signInText = signInText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeCalendarSignInItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeCalendarSignInItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so it happens only on request; attachToParent true with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.chime_calendar_sign_in_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeCalendarSignInItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so breaking on null leaves it naming the missing view;
    // with only the logo present, for example, the message names sign_in_text.
    missingId: {
      id = R.id.sign_in_logo;
      ImageView signInLogo = ViewBindings.findChildViewById(rootView, id);
      if (signInLogo == null) {
        break missingId;
      }

      id = R.id.sign_in_text;
      TextView signInText = ViewBindings.findChildViewById(rootView, id);
      if (signInText == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the root is a RelativeLayout, and it
      // runs only after both lookups succeed.
      return new ChimeCalendarSignInItemBinding((RelativeLayout) rootView, signInLogo, signInText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
