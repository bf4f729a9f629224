/*
 * Binds the gsm_intercept layout, a LinearLayout holding three SettingsItem views, to typed
 * fields. inflate creates the tree and hands the root to bind. bind fetches default_message,
 * play_message and record_message in that order and throws on the first one that is missing.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;
import cz.dorvezo.widget.SettingsItem;

public final class GsmInterceptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * SettingsItem is a widget from cz.dorvezo.widget; the binding only stores the reference and
   * configures nothing on it.
   */
  @NonNull
  public final SettingsItem defaultMessage;

  @NonNull
  public final SettingsItem playMessage;

  @NonNull
  public final SettingsItem recordMessage;

  private GsmInterceptBinding(@NonNull LinearLayout rootView,
      @NonNull SettingsItem defaultMessage, @NonNull SettingsItem playMessage,
      @NonNull SettingsItem recordMessage) {
    this.rootView = rootView;
    this.defaultMessage = defaultMessage;
    this.playMessage = playMessage;
    this.recordMessage = recordMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GsmInterceptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GsmInterceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so attachment happens only through addView below, and that call
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.gsm_intercept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GsmInterceptBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the constructor; id then holds the ID of the SettingsItem
    // that was not found.
    missingId: {
      id = R.id.default_message;
      SettingsItem defaultMessage = ViewBindings.findChildViewById(rootView, id);
      if (defaultMessage == null) {
        break missingId;
      }

      id = R.id.play_message;
      SettingsItem playMessage = ViewBindings.findChildViewById(rootView, id);
      if (playMessage == null) {
        break missingId;
      }

      id = R.id.record_message;
      SettingsItem recordMessage = ViewBindings.findChildViewById(rootView, id);
      if (recordMessage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException, even though
      // all three items were found.
      return new GsmInterceptBinding((LinearLayout) rootView, defaultMessage, playMessage,
          recordMessage);
    }
    // Looks up the name of the failed ID so the exception message shows the resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
