/*
 * Gives typed access to the views of the rewriting_edit_rule layout: two floating action buttons,
 * two LinearLayouts, two TextViews and one plain View, all under a ScrollView root. inflate builds
 * the layout and hands the root to bind, which finds each ID in a fixed order. bind returns a
 * binding only when all seven are present and the root is a ScrollView; otherwise it throws.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.R;

public final class RewritingEditRuleBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FloatingActionButton addActions;

  @NonNull
  public final FloatingActionButton addConditions;

  @NonNull
  public final LinearLayout listActions;

  @NonNull
  public final LinearLayout listConditions;

  @NonNull
  public final TextView noActions;

  @NonNull
  public final TextView noConditions;

  /**
   * Typed only as View, so bind accepts any view class under this ID, and callers can use only
   * View methods without a cast.
   */
  @NonNull
  public final View separator;

  private RewritingEditRuleBinding(@NonNull ScrollView rootView,
      @NonNull FloatingActionButton addActions, @NonNull FloatingActionButton addConditions,
      @NonNull LinearLayout listActions, @NonNull LinearLayout listConditions,
      @NonNull TextView noActions, @NonNull TextView noConditions, @NonNull View separator) {
    this.rootView = rootView;
    this.addActions = addActions;
    this.addConditions = addConditions;
    this.listActions = listActions;
    this.listConditions = listConditions;
    this.noActions = noActions;
    this.noConditions = noConditions;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RewritingEditRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewritingEditRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout parameters; attaching is done below by addView, which
    // throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.rewriting_edit_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RewritingEditRuleBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // On the first null lookup the block is exited with id still set; for example, if only
    // separator is missing, six lookups succeed and the message ends with id/separator.
    missingId: {
      id = R.id.add_actions;
      FloatingActionButton addActions = ViewBindings.findChildViewById(rootView, id);
      if (addActions == null) {
        break missingId;
      }

      id = R.id.add_conditions;
      FloatingActionButton addConditions = ViewBindings.findChildViewById(rootView, id);
      if (addConditions == null) {
        break missingId;
      }

      id = R.id.list_actions;
      LinearLayout listActions = ViewBindings.findChildViewById(rootView, id);
      if (listActions == null) {
        break missingId;
      }

      id = R.id.list_conditions;
      LinearLayout listConditions = ViewBindings.findChildViewById(rootView, id);
      if (listConditions == null) {
        break missingId;
      }

      id = R.id.no_actions;
      TextView noActions = ViewBindings.findChildViewById(rootView, id);
      if (noActions == null) {
        break missingId;
      }

      id = R.id.no_conditions;
      TextView noConditions = ViewBindings.findChildViewById(rootView, id);
      if (noConditions == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The ScrollView cast runs after every lookup, so a wrong root class throws
      // ClassCastException rather than the missing-view error.
      return new RewritingEditRuleBinding((ScrollView) rootView, addActions, addConditions,
          listActions, listConditions, noActions, noConditions, separator);
    }
    // Builds the message from the ID's package:id/entry name instead of its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
