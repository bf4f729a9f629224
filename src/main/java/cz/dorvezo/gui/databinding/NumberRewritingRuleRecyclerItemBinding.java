/*
 * Wraps one inflated row for a list of number-rewriting rules, holding typed references to its two
 * text views, two image views and its RelativeLayout root, so callers avoid repeated view lookups.
 * Both inflate overloads end in bind. bind resolves each child by id and fails fast with a
 * NullPointerException naming the first id it cannot find. The root is exposed twice, through
 * getRoot and through settingsNumberRewritingRoot, and both return the same object.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class NumberRewritingRuleRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView numberRewritingRuleAction;

  @NonNull
  public final TextView numberRewritingRuleCondition;

  @NonNull
  public final ImageView numberRewritingRuleDragImage;

  @NonNull
  public final ImageView numberRewritingRuleEditImage;

  /**
   * Same instance as rootView. bind assigns it from the cast root view instead of looking up a
   * child, so it can never trigger the missing-id error.
   */
  @NonNull
  public final RelativeLayout settingsNumberRewritingRoot;

  private NumberRewritingRuleRecyclerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView numberRewritingRuleAction, @NonNull TextView numberRewritingRuleCondition,
      @NonNull ImageView numberRewritingRuleDragImage,
      @NonNull ImageView numberRewritingRuleEditImage,
      @NonNull RelativeLayout settingsNumberRewritingRoot) {
    this.rootView = rootView;
    this.numberRewritingRuleAction = numberRewritingRuleAction;
    this.numberRewritingRuleCondition = numberRewritingRuleCondition;
    this.numberRewritingRuleDragImage = numberRewritingRuleDragImage;
    this.numberRewritingRuleEditImage = numberRewritingRuleEditImage;
    this.settingsNumberRewritingRoot = settingsNumberRewritingRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberRewritingRuleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated row gets no parent-derived layout params and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberRewritingRuleRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes the inflater return the layout's own root, with the parent
    // only supplying layout params, so bind always receives that root and never the parent. When
    // attachToParent is true, parent is dereferenced below and must be non-null.
    View root = inflater.inflate(R.layout.number_rewriting_rule_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberRewritingRuleRecyclerItemBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup skip the return and jump to the error path. id always holds
    // the last id tried, so the message names the first missing view in lookup order. For example,
    // if the action text view is found but the condition view is not, id is
    // R.id.number_rewriting_rule_condition at the break.
    missingId: {
      id = R.id.number_rewriting_rule_action;
      TextView numberRewritingRuleAction = ViewBindings.findChildViewById(rootView, id);
      if (numberRewritingRuleAction == null) {
        break missingId;
      }

      id = R.id.number_rewriting_rule_condition;
      TextView numberRewritingRuleCondition = ViewBindings.findChildViewById(rootView, id);
      if (numberRewritingRuleCondition == null) {
        break missingId;
      }

      id = R.id.number_rewriting_rule_drag_image;
      ImageView numberRewritingRuleDragImage = ViewBindings.findChildViewById(rootView, id);
      if (numberRewritingRuleDragImage == null) {
        break missingId;
      }

      id = R.id.number_rewriting_rule_edit_image;
      ImageView numberRewritingRuleEditImage = ViewBindings.findChildViewById(rootView, id);
      if (numberRewritingRuleEditImage == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the view passed to bind is not a RelativeLayout.
      RelativeLayout settingsNumberRewritingRoot = (RelativeLayout) rootView;

      return new NumberRewritingRuleRecyclerItemBinding((RelativeLayout) rootView,
          numberRewritingRuleAction, numberRewritingRuleCondition, numberRewritingRuleDragImage,
          numberRewritingRuleEditImage, settingsNumberRewritingRoot);
    }
    // getResourceName gives the full package:type/entry form of the id, which makes the failing
    // view easy to locate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
