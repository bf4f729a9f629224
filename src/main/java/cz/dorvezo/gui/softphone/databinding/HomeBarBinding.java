/*
 * Binds the home_bar layout, a CoordinatorLayout root holding a toolbar and its controls, a tab
 * strip, two filter buttons, an edit bar, a search icon and a back-to-call view. Each is exposed
 * as a typed final field. inflate builds the view tree and hands it to bind, which looks up ten
 * children by id in a fixed order; the first missing one aborts with a NullPointerException naming
 * it. Several fields are custom widgets from other packages. Lookups are checked only for null, so
 * a type mismatch surfaces as a ClassCastException at the assignment in bind.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.BackToCallView;
import cz.dorvezo.softphone.widget.EditModeBar;
import cz.dorvezo.softphone.widget.ViewPagerTabs;
import cz.dorvezo.widget.AutoAdjustFontTextView;

/**
 * Every field is final and non-null, set once by the private constructor after all ten lookups in
 * bind succeed.
 */
public final class HomeBarBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BackToCallView backToCall;

  @NonNull
  public final ImageView browserBtn;

  /**
   * AutoAdjustFontTextView comes from cz.dorvezo.widget. The layout must declare that class for
   * this view and for buttonHistoryFilter, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AutoAdjustFontTextView buttonContactFilter;

  @NonNull
  public final AutoAdjustFontTextView buttonHistoryFilter;

  @NonNull
  public final EditModeBar editBar;

  @NonNull
  public final FrameLayout filterContainer;

  /**
   * Typed as the appcompat AppCompatImageView rather than the platform ImageView, so the view with
   * this id must be that class or a subclass.
   */
  @NonNull
  public final AppCompatImageView searchIcon;

  @NonNull
  public final ViewPagerTabs tabs;

  /**
   * This is the androidx.appcompat Toolbar. If the layout uses the platform
   * android.widget.Toolbar, bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout toolbarControls;

  private HomeBarBinding(@NonNull CoordinatorLayout rootView, @NonNull BackToCallView backToCall,
      @NonNull ImageView browserBtn, @NonNull AutoAdjustFontTextView buttonContactFilter,
      @NonNull AutoAdjustFontTextView buttonHistoryFilter, @NonNull EditModeBar editBar,
      @NonNull FrameLayout filterContainer, @NonNull AppCompatImageView searchIcon,
      @NonNull ViewPagerTabs tabs, @NonNull Toolbar toolbar, @NonNull RelativeLayout toolbarControls) {
    this.rootView = rootView;
    this.backToCall = backToCall;
    this.browserBtn = browserBtn;
    this.buttonContactFilter = buttonContactFilter;
    this.buttonHistoryFilter = buttonHistoryFilter;
    this.editBar = editBar;
    this.filterContainer = filterContainer;
    this.searchIcon = searchIcon;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.toolbarControls = toolbarControls;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done by hand so that bind receives
    // the CoordinatorLayout root and not the parent.
    View root = inflater.inflate(R.layout.home_bar, parent, false);
    // With attachToParent true and a null parent, this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any lookup leaves this block with id set to the view that was not found.
    missingId: {
      id = R.id.back_to_call;
      // findChildViewById looks only below the root and returns null on no match, which the check
      // below turns into a break.
      BackToCallView backToCall = ViewBindings.findChildViewById(rootView, id);
      if (backToCall == null) {
        break missingId;
      }

      id = R.id.browser_btn;
      ImageView browserBtn = ViewBindings.findChildViewById(rootView, id);
      if (browserBtn == null) {
        break missingId;
      }

      id = R.id.button_contact_filter;
      AutoAdjustFontTextView buttonContactFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonContactFilter == null) {
        break missingId;
      }

      id = R.id.button_history_filter;
      AutoAdjustFontTextView buttonHistoryFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonHistoryFilter == null) {
        break missingId;
      }

      id = R.id.edit_bar;
      EditModeBar editBar = ViewBindings.findChildViewById(rootView, id);
      if (editBar == null) {
        break missingId;
      }

      id = R.id.filter_container;
      FrameLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.search_icon;
      AppCompatImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.tabs;
      ViewPagerTabs tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_controls;
      RelativeLayout toolbarControls = ViewBindings.findChildViewById(rootView, id);
      if (toolbarControls == null) {
        break missingId;
      }

      // The root cast assumes a CoordinatorLayout; another root type throws ClassCastException
      // here.
      return new HomeBarBinding((CoordinatorLayout) rootView, backToCall, browserBtn,
          buttonContactFilter, buttonHistoryFilter, editBar, filterContainer, searchIcon, tabs,
          toolbar, toolbarControls);
    }
    // Example: if search_icon is missing, six lookups succeed, id holds R.id.search_icon, and the
    // message ends with id/search_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
