/*
 * Collects the views of a time range picker dialog under a RelativeLayout root. These are a
 * TabHost whose tab strip and content frame use the platform tabs and tabcontent IDs, a start and
 * an end TimePicker each in its own LinearLayout group, and a set Button. inflate builds the tree
 * and hands it to bind, which looks up all eight views in a fixed order and builds the binding
 * only when every one is present. The first absent view stops binding, with its resource name in
 * the exception.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class TimerangePickerDialogBinding implements ViewBinding {
  /**
   * The RelativeLayout that the lookups searched beneath, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout endTimeGroup;

  @NonNull
  public final TimePicker endTimePicker;

  @NonNull
  public final Button set;

  @NonNull
  public final LinearLayout startTimeGroup;

  @NonNull
  public final TimePicker startTimePicker;

  @NonNull
  public final TabHost tabHost;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabWidget tabs;

  private TimerangePickerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout endTimeGroup, @NonNull TimePicker endTimePicker, @NonNull Button set,
      @NonNull LinearLayout startTimeGroup, @NonNull TimePicker startTimePicker,
      @NonNull TabHost tabHost, @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.endTimeGroup = endTimeGroup;
    this.endTimePicker = endTimePicker;
    this.set = set;
    this.startTimeGroup = startTimeGroup;
    this.startTimePicker = startTimePicker;
    this.tabHost = tabHost;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerangePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerangePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is detached, so parent only supplies layout params. The addView below attaches the
    // view when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.timerange_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerangePickerDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookup order is endTimeGroup, endTimePicker, set, startTimeGroup, startTimePicker, tabHost,
    // tabcontent, tabs. When several views are missing, the earliest in this order is the one
    // reported.
    missingId: {
      id = R.id.endTimeGroup;
      LinearLayout endTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (endTimeGroup == null) {
        break missingId;
      }

      id = R.id.endTimePicker;
      TimePicker endTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (endTimePicker == null) {
        break missingId;
      }

      id = R.id.set;
      Button set = ViewBindings.findChildViewById(rootView, id);
      if (set == null) {
        break missingId;
      }

      id = R.id.startTimeGroup;
      LinearLayout startTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (startTimeGroup == null) {
        break missingId;
      }

      id = R.id.startTimePicker;
      TimePicker startTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (startTimePicker == null) {
        break missingId;
      }

      id = R.id.tabHost;
      TabHost tabHost = ViewBindings.findChildViewById(rootView, id);
      if (tabHost == null) {
        break missingId;
      }

      // The last two lookups use platform IDs from android.R, not the app's R. These are the IDs a
      // TabHost requires for its TabWidget and content FrameLayout, and getResourceName below
      // resolves them under the android package.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // All eight views were found at this point. The root is cast to RelativeLayout, which throws
      // ClassCastException if the layout's root is another type.
      return new TimerangePickerDialogBinding((RelativeLayout) rootView, endTimeGroup,
          endTimePicker, set, startTimeGroup, startTimePicker, tabHost, tabcontent, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
