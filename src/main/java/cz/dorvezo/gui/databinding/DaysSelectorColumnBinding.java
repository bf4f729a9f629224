/*
 * Binds one days_selector_column layout, a FrameLayout holding a check box and a title text view.
 * Either inflate overload creates the view tree and then calls bind. bind looks up the check box
 * and then the title, and stops at the first one that is missing.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class DaysSelectorColumnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox dayCheckbox;

  @NonNull
  public final TextView dayTitle;

  /**
   * Reached only from bind once both children have been found, so neither public field is ever
   * null.
   */
  private DaysSelectorColumnBinding(@NonNull FrameLayout rootView, @NonNull CheckBox dayCheckbox,
      @NonNull TextView dayTitle) {
    this.rootView = rootView;
    this.dayCheckbox = dayCheckbox;
    this.dayTitle = dayTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaysSelectorColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaysSelectorColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent only supplying layout parameters. Attaching happens
    // afterwards and only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.days_selector_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaysSelectorColumnBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.day_checkbox;
      CheckBox dayCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (dayCheckbox == null) {
        break missingId;
      }

      // Only reached once day_checkbox was found, so a missing title is reported under its own id
      // rather than the check box's.
      id = R.id.day_title;
      TextView dayTitle = ViewBindings.findChildViewById(rootView, id);
      if (dayTitle == null) {
        break missingId;
      }

      // Both children were found at this point; the root must still be a FrameLayout or the cast
      // throws ClassCastException.
      return new DaysSelectorColumnBinding((FrameLayout) rootView, dayCheckbox, dayTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
