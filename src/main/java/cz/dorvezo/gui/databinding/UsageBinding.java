/*
 * Binds a usage screen made of a LinearLayout root, which also serves as usageContainer, two
 * LinearLayout groups, six SettingsItem rows and a reset Button. inflate creates the tree
 * detached, attaches it to parent when asked, and hands it to bind. bind finds the nine child
 * views in order and builds the binding once all of them exist. A missing view stops binding with
 * a NullPointerException naming that view's resource.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;
import cz.dorvezo.widget.SettingsItem;

public final class UsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout callCountContainer;

  @NonNull
  public final SettingsItem countPrevMonth;

  @NonNull
  public final SettingsItem countThisMonth;

  @NonNull
  public final SettingsItem countTotal;

  @NonNull
  public final Button reset;

  @NonNull
  public final LinearLayout talkTimeContainer;

  @NonNull
  public final SettingsItem timePrevMonth;

  @NonNull
  public final SettingsItem timeThisMonth;

  @NonNull
  public final SettingsItem timeTotal;

  /**
   * Refers to the root view itself, not a child, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout usageContainer;

  private UsageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout callCountContainer,
      @NonNull SettingsItem countPrevMonth, @NonNull SettingsItem countThisMonth,
      @NonNull SettingsItem countTotal, @NonNull Button reset,
      @NonNull LinearLayout talkTimeContainer, @NonNull SettingsItem timePrevMonth,
      @NonNull SettingsItem timeThisMonth, @NonNull SettingsItem timeTotal,
      @NonNull LinearLayout usageContainer) {
    this.rootView = rootView;
    this.callCountContainer = callCountContainer;
    this.countPrevMonth = countPrevMonth;
    this.countThisMonth = countThisMonth;
    this.countTotal = countTotal;
    this.reset = reset;
    this.talkTimeContainer = talkTimeContainer;
    this.timePrevMonth = timePrevMonth;
    this.timeThisMonth = timeThisMonth;
    this.timeTotal = timeTotal;
    this.usageContainer = usageContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Here parent only shapes the layout params. The addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsageBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // The nine lookups run in the listed order. A break skips the rest, so only the first missing
    // view is reported even when several are absent.
    missingId: {
      id = R.id.call_count_container;
      LinearLayout callCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (callCountContainer == null) {
        break missingId;
      }

      id = R.id.count_prev_month;
      SettingsItem countPrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (countPrevMonth == null) {
        break missingId;
      }

      id = R.id.count_this_month;
      SettingsItem countThisMonth = ViewBindings.findChildViewById(rootView, id);
      if (countThisMonth == null) {
        break missingId;
      }

      id = R.id.count_total;
      SettingsItem countTotal = ViewBindings.findChildViewById(rootView, id);
      if (countTotal == null) {
        break missingId;
      }

      // reset is checked between the two groups of lookups. A missing reset button is therefore
      // reported before talk_time_container and the time rows are checked.
      id = R.id.reset;
      Button reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.talk_time_container;
      LinearLayout talkTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (talkTimeContainer == null) {
        break missingId;
      }

      id = R.id.time_prev_month;
      SettingsItem timePrevMonth = ViewBindings.findChildViewById(rootView, id);
      if (timePrevMonth == null) {
        break missingId;
      }

      id = R.id.time_this_month;
      SettingsItem timeThisMonth = ViewBindings.findChildViewById(rootView, id);
      if (timeThisMonth == null) {
        break missingId;
      }

      id = R.id.time_total;
      SettingsItem timeTotal = ViewBindings.findChildViewById(rootView, id);
      if (timeTotal == null) {
        break missingId;
      }

      // usageContainer has no lookup because it is the root itself. It is taken by casting
      // rootView rather than searched for among its children, and the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout usageContainer = (LinearLayout) rootView;

      // The root field and usageContainer receive the same LinearLayout reference.
      return new UsageBinding((LinearLayout) rootView, callCountContainer, countPrevMonth,
          countThisMonth, countTotal, reset, talkTimeContainer, timePrevMonth, timeThisMonth,
          timeTotal, usageContainer);
    }
    // id still holds the ID of the lookup that returned null. getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
