/*
 * Binds the backup_configurations layout, a LinearLayout root, to final references to three
 * SwitchCompats, a Button and three TextInputEditTexts, plus a content field. inflate creates the
 * tree and passes it to bind, which resolves the seven child ids in order and hands them with the
 * root to the private constructor. Unlike the seven looked-up fields, content is the root view
 * itself, so content and getRoot return the same object.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import cz.dorvezo.gui.softphone.R;

public final class BackupConfigurationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat appConfigSwitch;

  @NonNull
  public final Button backup;

  @NonNull
  public final TextInputEditText backupPath;

  @NonNull
  public final TextInputEditText confirmPassword;

  /**
   * Holds the same LinearLayout as rootView. bind takes it from a cast, not from an id lookup, so
   * it can never be reported missing.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final SwitchCompat historyConfigSwitch;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final SwitchCompat qdConfigSwitch;

  /**
   * Takes the root twice, once as rootView and once as content; bind passes the same object for
   * both.
   */
  private BackupConfigurationsBinding(@NonNull LinearLayout rootView,
                                      @NonNull SwitchCompat appConfigSwitch,
                                      @NonNull Button backup,
                                      @NonNull TextInputEditText backupPath,
                                      @NonNull TextInputEditText confirmPassword,
                                      @NonNull LinearLayout content,
                                      @NonNull SwitchCompat historyConfigSwitch,
                                      @NonNull TextInputEditText password,
                                      @NonNull SwitchCompat qdConfigSwitch) {
    this.rootView = rootView;
    this.appConfigSwitch = appConfigSwitch;
    this.backup = backup;
    this.backupPath = backupPath;
    this.confirmPassword = confirmPassword;
    this.content = content;
    this.historyConfigSwitch = historyConfigSwitch;
    this.password = password;
    this.qdConfigSwitch = qdConfigSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackupConfigurationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the returned view is the layout's LinearLayout, then attaches by
   * hand. attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static BackupConfigurationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.backup_configurations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackupConfigurationsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Ids are tried in order and the first miss wins. With app_config_switch and backup present
    // but backup_path absent, the message names backup_path, and the password fields and later
    // switches are never searched.
    missingId: {
      id = R.id.app_config_switch;
      SwitchCompat appConfigSwitch = ViewBindings.findChildViewById(rootView, id);
      if (appConfigSwitch == null) {
        break missingId;
      }

      id = R.id.backup;
      Button backup = ViewBindings.findChildViewById(rootView, id);
      if (backup == null) {
        break missingId;
      }

      id = R.id.backup_path;
      TextInputEditText backupPath = ViewBindings.findChildViewById(rootView, id);
      if (backupPath == null) {
        break missingId;
      }

      id = R.id.confirm_password;
      TextInputEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      // The root itself serves as content, so there is no id to fail on here. The cast throws
      // ClassCastException for a non-LinearLayout root before the remaining three lookups run.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.history_config_switch;
      SwitchCompat historyConfigSwitch = ViewBindings.findChildViewById(rootView, id);
      if (historyConfigSwitch == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.qd_config_switch;
      SwitchCompat qdConfigSwitch = ViewBindings.findChildViewById(rootView, id);
      if (qdConfigSwitch == null) {
        break missingId;
      }

      return new BackupConfigurationsBinding((LinearLayout) rootView, appConfigSwitch, backup,
          backupPath, confirmPassword, content, historyConfigSwitch, password, qdConfigSwitch);
    }
    // Reached only through a break, with id holding the failed lookup's id, which getResourceName
    // turns into the name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
