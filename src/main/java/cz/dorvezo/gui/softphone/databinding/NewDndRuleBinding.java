/*
 * Binds the new_dnd_rule screen, a CoordinatorLayout with a toolbar, two switches, a day selector,
 * an interval value, a comment box and a contacts list, to typed fields. inflate builds the tree,
 * and bind checks ten children in alphabetical ID order. After a layout change, the exception
 * therefore names the first missing one in that order, not by position on screen. The holder
 * stores references only, and wiring up listeners, adapters and the toolbar is left to whoever
 * receives it.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.widget.DaysSelectorLayout;

public final class NewDndRuleBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout addDndIntervalContainer;

  /**
   * This holder sets neither an adapter nor a layout manager on the RecyclerView. Without both,
   * the list shows no items.
   */
  @NonNull
  public final RecyclerView contactsListview;

  @NonNull
  public final DaysSelectorLayout daysSelector;

  @NonNull
  public final AppCompatImageView deleteItems;

  /**
   * dndRuleEnabledSwitch and unknownContactSwitch share the SwitchCompat type. If their IDs were
   * swapped in the layout, bind would still succeed while mixing up the two fields.
   */
  @NonNull
  public final SwitchCompat dndRuleEnabledSwitch;

  @NonNull
  public final EditText edittextComment;

  @NonNull
  public final TextView intervalValue;

  /**
   * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar.
   * AppCompatActivity.setSupportActionBar accepts only this type.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtAddRule;

  @NonNull
  public final SwitchCompat unknownContactSwitch;

  /**
   * The constructor is private, so bind is the only place that builds the holder, after confirming
   * all ten views are non-null.
   */
  private NewDndRuleBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout addDndIntervalContainer, @NonNull RecyclerView contactsListview,
      @NonNull DaysSelectorLayout daysSelector, @NonNull AppCompatImageView deleteItems,
      @NonNull SwitchCompat dndRuleEnabledSwitch, @NonNull EditText edittextComment,
      @NonNull TextView intervalValue, @NonNull Toolbar toolbar, @NonNull TextView txtAddRule,
      @NonNull SwitchCompat unknownContactSwitch) {
    this.rootView = rootView;
    this.addDndIntervalContainer = addDndIntervalContainer;
    this.contactsListview = contactsListview;
    this.daysSelector = daysSelector;
    this.deleteItems = deleteItems;
    this.dndRuleEnabledSwitch = dndRuleEnabledSwitch;
    this.edittextComment = edittextComment;
    this.intervalValue = intervalValue;
    this.toolbar = toolbar;
    this.txtAddRule = txtAddRule;
    this.unknownContactSwitch = unknownContactSwitch;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewDndRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewDndRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater apply the root's layout params, and attachToRoot false keeps
    // root as the CoordinatorLayout itself. With attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.new_dnd_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewDndRuleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves it naming the failed view. For example, if
    // add_dnd_interval_container through dnd_rule_enabled_switch exist but edittext_comment is
    // absent, the exception names edittext_comment and never reaches the later four.
    missingId: {
      id = R.id.add_dnd_interval_container;
      RelativeLayout addDndIntervalContainer = ViewBindings.findChildViewById(rootView, id);
      if (addDndIntervalContainer == null) {
        break missingId;
      }

      id = R.id.contacts_listview;
      RecyclerView contactsListview = ViewBindings.findChildViewById(rootView, id);
      if (contactsListview == null) {
        break missingId;
      }

      id = R.id.days_selector;
      DaysSelectorLayout daysSelector = ViewBindings.findChildViewById(rootView, id);
      if (daysSelector == null) {
        break missingId;
      }

      id = R.id.delete_items;
      AppCompatImageView deleteItems = ViewBindings.findChildViewById(rootView, id);
      if (deleteItems == null) {
        break missingId;
      }

      id = R.id.dnd_rule_enabled_switch;
      SwitchCompat dndRuleEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (dndRuleEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.edittext_comment;
      EditText edittextComment = ViewBindings.findChildViewById(rootView, id);
      if (edittextComment == null) {
        break missingId;
      }

      id = R.id.interval_value;
      TextView intervalValue = ViewBindings.findChildViewById(rootView, id);
      if (intervalValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_add_rule;
      TextView txtAddRule = ViewBindings.findChildViewById(rootView, id);
      if (txtAddRule == null) {
        break missingId;
      }

      id = R.id.unknown_contact_switch;
      SwitchCompat unknownContactSwitch = ViewBindings.findChildViewById(rootView, id);
      if (unknownContactSwitch == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root. Any other type throws ClassCastException once
      // every lookup has passed.
      return new NewDndRuleBinding((CoordinatorLayout) rootView, addDndIntervalContainer,
          contactsListview, daysSelector, deleteItems, dndRuleEnabledSwitch, edittextComment,
          intervalValue, toolbar, txtAddRule, unknownContactSwitch);
    }
    // getResourceName maps the numeric id back to its package:type/name form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
