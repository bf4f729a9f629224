/*
 * Wraps dnd_rules, a CoordinatorLayout root with a Toolbar, a RecyclerView, an empty-state text,
 * an image view and a FloatingActionButton. bind looks the five children up by ID in a fixed order
 * and returns the holder, or throws naming the first ID it could not find; the inflate overloads
 * only create the tree and call bind.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;

public final class DndRulesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatImageView deleteRules;

  @NonNull
  public final RecyclerView dndRulesList;

  @NonNull
  public final TextView emptyRulesView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final Toolbar toolbar;

  private DndRulesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatImageView deleteRules, @NonNull RecyclerView dndRulesList,
      @NonNull TextView emptyRulesView, @NonNull FloatingActionButton fab,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.deleteRules = deleteRules;
    this.dndRulesList = dndRulesList;
    this.emptyRulesView = emptyRulesView;
    this.fab = fab;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DndRulesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached, without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DndRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the CoordinatorLayout root, not the parent, is returned for bind;
    // attaching follows when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.dnd_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DndRulesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Order is delete_rules, dnd_rules_list, empty_rules_view, fab, toolbar; e.g. if only fab and
    // toolbar are absent, the error names fab.
    missingId: {
      id = R.id.delete_rules;
      AppCompatImageView deleteRules = ViewBindings.findChildViewById(rootView, id);
      if (deleteRules == null) {
        break missingId;
      }

      id = R.id.dnd_rules_list;
      RecyclerView dndRulesList = ViewBindings.findChildViewById(rootView, id);
      if (dndRulesList == null) {
        break missingId;
      }

      id = R.id.empty_rules_view;
      TextView emptyRulesView = ViewBindings.findChildViewById(rootView, id);
      if (emptyRulesView == null) {
        break missingId;
      }

      id = R.id.fab;
      // The lookup is generic, so a view with this ID that is not a FloatingActionButton fails
      // with ClassCastException on assignment rather than reaching the null check.
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout.
      return new DndRulesBinding((CoordinatorLayout) rootView, deleteRules, dndRulesList,
          emptyRulesView, fab, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
