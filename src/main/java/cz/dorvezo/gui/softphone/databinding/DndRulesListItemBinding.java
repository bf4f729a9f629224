/*
 * Holds typed references to the views of the dnd_rules_list_item layout, whose root is a
 * FrameLayout. Both inflate overloads inflate that layout and pass the root to bind. bind looks up
 * the ten child views by id in a fixed order and hands them to the private constructor, so every
 * instance has all fields set and none of them is null. If the layout lacks any listed id, bind
 * throws instead of returning a partial binding.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.forms.widget.DndItemDaysIndicator;
import cz.dorvezo.gui.softphone.R;

public final class DndRulesListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a FrameLayout, the same type
   * bind casts the root to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DndItemDaysIndicator daysIndicator;

  @NonNull
  public final TextView dndRuleComment;

  @NonNull
  public final TextView dndRuleName;

  @NonNull
  public final TextView dndRuleNameOverflow;

  @NonNull
  public final ImageView dndRuleSwipeLIcon;

  @NonNull
  public final TextView dndRuleSwipeRIcon;

  @NonNull
  public final TextView dndRulesDetail;

  @NonNull
  public final CardView mainView;

  @NonNull
  public final AppCompatCheckBox selectedRuleIndicator;

  @NonNull
  public final FrameLayout swipeBg;

  /**
   * Private, so bind is the only way to build an instance. It assigns the arguments without checks
   * and relies on bind having already rejected nulls.
   */
  private DndRulesListItemBinding(@NonNull FrameLayout rootView,
      @NonNull DndItemDaysIndicator daysIndicator, @NonNull TextView dndRuleComment,
      @NonNull TextView dndRuleName, @NonNull TextView dndRuleNameOverflow,
      @NonNull ImageView dndRuleSwipeLIcon, @NonNull TextView dndRuleSwipeRIcon,
      @NonNull TextView dndRulesDetail, @NonNull CardView mainView,
      @NonNull AppCompatCheckBox selectedRuleIndicator, @NonNull FrameLayout swipeBg) {
    this.rootView = rootView;
    this.daysIndicator = daysIndicator;
    this.dndRuleComment = dndRuleComment;
    this.dndRuleName = dndRuleName;
    this.dndRuleNameOverflow = dndRuleNameOverflow;
    this.dndRuleSwipeLIcon = dndRuleSwipeLIcon;
    this.dndRuleSwipeRIcon = dndRuleSwipeRIcon;
    this.dndRulesDetail = dndRulesDetail;
    this.mainView = mainView;
    this.selectedRuleIndicator = selectedRuleIndicator;
    this.swipeBg = swipeBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DndRulesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so LayoutInflater builds no LayoutParams for the root and does not
    // attach it. The caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DndRulesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attach is always false, so the parent only supplies LayoutParams
    // and inflate returns the layout's own root. Attaching happens below through addView. parent
    // must be non-null when attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dnd_rules_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DndRulesListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so when a break leaves the block, id names
    // exactly the view that was not found. Checks run in this order, so if several views are
    // missing only the first is reported.
    missingId: {
      id = R.id.days_indicator;
      DndItemDaysIndicator daysIndicator = ViewBindings.findChildViewById(rootView, id);
      if (daysIndicator == null) {
        break missingId;
      }

      id = R.id.dnd_rule_comment;
      TextView dndRuleComment = ViewBindings.findChildViewById(rootView, id);
      if (dndRuleComment == null) {
        break missingId;
      }

      id = R.id.dnd_rule_name;
      TextView dndRuleName = ViewBindings.findChildViewById(rootView, id);
      if (dndRuleName == null) {
        break missingId;
      }

      id = R.id.dnd_rule_name_overflow;
      TextView dndRuleNameOverflow = ViewBindings.findChildViewById(rootView, id);
      if (dndRuleNameOverflow == null) {
        break missingId;
      }

      id = R.id.dnd_rule_swipe_l_icon;
      ImageView dndRuleSwipeLIcon = ViewBindings.findChildViewById(rootView, id);
      if (dndRuleSwipeLIcon == null) {
        break missingId;
      }

      id = R.id.dnd_rule_swipe_r_icon;
      TextView dndRuleSwipeRIcon = ViewBindings.findChildViewById(rootView, id);
      if (dndRuleSwipeRIcon == null) {
        break missingId;
      }

      id = R.id.dnd_rules_detail;
      TextView dndRulesDetail = ViewBindings.findChildViewById(rootView, id);
      if (dndRulesDetail == null) {
        break missingId;
      }

      id = R.id.main_view;
      CardView mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.selected_rule_indicator;
      AppCompatCheckBox selectedRuleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedRuleIndicator == null) {
        break missingId;
      }

      id = R.id.swipe_bg;
      FrameLayout swipeBg = ViewBindings.findChildViewById(rootView, id);
      if (swipeBg == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. A root of another type gives a
      // ClassCastException here, after all child lookups have succeeded.
      return new DndRulesListItemBinding((FrameLayout) rootView, daysIndicator, dndRuleComment,
          dndRuleName, dndRuleNameOverflow, dndRuleSwipeLIcon, dndRuleSwipeRIcon, dndRulesDetail,
          mainView, selectedRuleIndicator, swipeBg);
    }
    // Reached only through a break. For example, if days_indicator and dnd_rule_comment are found
    // but dnd_rule_name is not, id holds R.id.dnd_rule_name and the message ends with the resource
    // name in package:id/dnd_rule_name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
