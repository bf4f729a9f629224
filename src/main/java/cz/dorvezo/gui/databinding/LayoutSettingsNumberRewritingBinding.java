/*
 * Binds the layout_settings_number_rewriting screen: a CoordinatorLayout root with an extended
 * floating action button, a RelativeLayout header, three text views and a RecyclerView. inflate
 * builds the tree, and bind resolves six children by ID, reusing the root itself as
 * settingsNumberRewritingRoot, before calling the private constructor. The first ID that cannot be
 * found stops bind with a NullPointerException carrying that ID's resource name.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import cz.dorvezo.gui.R;

public final class LayoutSettingsNumberRewritingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * ExtendedFloatingActionButton is a Material button that floats above the content and can show
   * text beside its icon.
   */
  @NonNull
  public final ExtendedFloatingActionButton settingsNumberRewritingAddRuleButton;

  @NonNull
  public final RelativeLayout settingsNumberRewritingHeader;

  @NonNull
  public final TextView settingsNumberRewritingHelp;

  @NonNull
  public final TextView settingsNumberRewritingNoRulesText;

  /**
   * Same instance as rootView; bind assigns it by cast, not by lookup.
   */
  @NonNull
  public final CoordinatorLayout settingsNumberRewritingRoot;

  /**
   * The binding sets neither an adapter nor a layout manager on this list; it only holds the
   * reference.
   */
  @NonNull
  public final RecyclerView settingsNumberRewritingRulesList;

  @NonNull
  public final TextView settingsNumberRewritingTest;

  private LayoutSettingsNumberRewritingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ExtendedFloatingActionButton settingsNumberRewritingAddRuleButton,
      @NonNull RelativeLayout settingsNumberRewritingHeader,
      @NonNull TextView settingsNumberRewritingHelp,
      @NonNull TextView settingsNumberRewritingNoRulesText,
      @NonNull CoordinatorLayout settingsNumberRewritingRoot,
      @NonNull RecyclerView settingsNumberRewritingRulesList,
      @NonNull TextView settingsNumberRewritingTest) {
    this.rootView = rootView;
    this.settingsNumberRewritingAddRuleButton = settingsNumberRewritingAddRuleButton;
    this.settingsNumberRewritingHeader = settingsNumberRewritingHeader;
    this.settingsNumberRewritingHelp = settingsNumberRewritingHelp;
    this.settingsNumberRewritingNoRulesText = settingsNumberRewritingNoRulesText;
    this.settingsNumberRewritingRoot = settingsNumberRewritingRoot;
    this.settingsNumberRewritingRulesList = settingsNumberRewritingRulesList;
    this.settingsNumberRewritingTest = settingsNumberRewritingTest;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingsNumberRewritingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingsNumberRewritingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent only for layout parameters and is never attached here.
    // Attaching is a separate addView, which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_settings_number_rewriting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingsNumberRewritingBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in declaration order, and each assigns id before searching. If the help text
    // and the test text were both absent, the break would come at the help text, so only that ID
    // is reported.
    missingId: {
      id = R.id.settings_number_rewriting_add_rule_button;
      ExtendedFloatingActionButton settingsNumberRewritingAddRuleButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsNumberRewritingAddRuleButton == null) {
        break missingId;
      }

      id = R.id.settings_number_rewriting_header;
      RelativeLayout settingsNumberRewritingHeader = ViewBindings.findChildViewById(rootView, id);
      if (settingsNumberRewritingHeader == null) {
        break missingId;
      }

      id = R.id.settings_number_rewriting_help;
      TextView settingsNumberRewritingHelp = ViewBindings.findChildViewById(rootView, id);
      if (settingsNumberRewritingHelp == null) {
        break missingId;
      }

      id = R.id.settings_number_rewriting_no_rules_text;
      TextView settingsNumberRewritingNoRulesText = ViewBindings.findChildViewById(rootView, id);
      if (settingsNumberRewritingNoRulesText == null) {
        break missingId;
      }

      // The root is this view, so no search is made; a root that is not a CoordinatorLayout throws
      // ClassCastException at this cast.
      CoordinatorLayout settingsNumberRewritingRoot = (CoordinatorLayout) rootView;

      id = R.id.settings_number_rewriting_rules_list;
      RecyclerView settingsNumberRewritingRulesList = ViewBindings.findChildViewById(rootView, id);
      if (settingsNumberRewritingRulesList == null) {
        break missingId;
      }

      id = R.id.settings_number_rewriting_test;
      TextView settingsNumberRewritingTest = ViewBindings.findChildViewById(rootView, id);
      if (settingsNumberRewritingTest == null) {
        break missingId;
      }

      // Reached only when all six children were found; both the root field and
      // settingsNumberRewritingRoot receive the same object.
      return new LayoutSettingsNumberRewritingBinding((CoordinatorLayout) rootView,
          settingsNumberRewritingAddRuleButton, settingsNumberRewritingHeader,
          settingsNumberRewritingHelp, settingsNumberRewritingNoRulesText, settingsNumberRewritingRoot,
          settingsNumberRewritingRulesList, settingsNumberRewritingTest);
    }
    // Turns the ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
