/*
 * Binds the wizard_migration_fragment layout: a LinearLayout root with an image, a title, a
 * select-migration text, a RelativeLayout, a progress bar and a second LinearLayout. inflate
 * creates the views and passes them to bind. bind looks up all six children by id in the order
 * image, migration_layout, migration_progress_bar, migration_progress_layout,
 * select_migration_text, title, and throws on the first missing one.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class WizardMigrationFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RelativeLayout migrationLayout;

  @NonNull
  public final ProgressBar migrationProgressBar;

  /**
   * This is a LinearLayout like the root but a separate view found by its own id. The lookup
   * starts from the root's children, so the root itself is never returned for it.
   */
  @NonNull
  public final LinearLayout migrationProgressLayout;

  @NonNull
  public final TextView selectMigrationText;

  @NonNull
  public final TextView title;

  private WizardMigrationFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull RelativeLayout migrationLayout, @NonNull ProgressBar migrationProgressBar,
      @NonNull LinearLayout migrationProgressLayout, @NonNull TextView selectMigrationText,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.migrationLayout = migrationLayout;
    this.migrationProgressBar = migrationProgressBar;
    this.migrationProgressLayout = migrationProgressLayout;
    this.selectMigrationText = selectMigrationText;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WizardMigrationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WizardMigrationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while letting a non-null parent provide
    // layout params. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.wizard_migration_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WizardMigrationFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // A break skips the constructor, so no partial binding is ever built. A tree lacking
    // migration_progress_bar stops there, and the last three ids are never looked up.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.migration_layout;
      RelativeLayout migrationLayout = ViewBindings.findChildViewById(rootView, id);
      if (migrationLayout == null) {
        break missingId;
      }

      id = R.id.migration_progress_bar;
      ProgressBar migrationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (migrationProgressBar == null) {
        break missingId;
      }

      id = R.id.migration_progress_layout;
      LinearLayout migrationProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (migrationProgressLayout == null) {
        break missingId;
      }

      id = R.id.select_migration_text;
      TextView selectMigrationText = ViewBindings.findChildViewById(rootView, id);
      if (selectMigrationText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All six children are non-null at this point. The root cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new WizardMigrationFragmentBinding((LinearLayout) rootView, image, migrationLayout,
          migrationProgressBar, migrationProgressLayout, selectMigrationText, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
