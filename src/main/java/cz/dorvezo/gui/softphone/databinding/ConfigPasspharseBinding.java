/*
 * Binds a layout with a LinearLayout root and one required TextInputEditText, exposed as
 * passphraseView. inflate creates the layout, optionally adds it to a parent, and hands the root
 * to bind. bind can also be called directly on a view inflated elsewhere. When the input field is
 * missing, bind throws a NullPointerException naming its ID.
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

/**
 * A binding to show a passphrase input
 */
public final class ConfigPasspharseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A descendant of the root, found by ID in bind rather than being the root itself.
   */
  @NonNull
  public final TextInputEditText passphraseView;

  private ConfigPasspharseBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText passphraseView) {
    this.rootView = rootView;
    this.passphraseView = passphraseView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigPasspharseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigPasspharseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that adding to the parent happens only when attachToParent is true,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.config_passpharse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigPasspharseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.passphrase_view;
      TextInputEditText passphraseView = ViewBindings.findChildViewById(rootView, id);
      if (passphraseView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a root of another type throws
      // ClassCastException.
      return new ConfigPasspharseBinding((LinearLayout) rootView, passphraseView);
    }
    // passphrase_view is the only lookup, so this message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
