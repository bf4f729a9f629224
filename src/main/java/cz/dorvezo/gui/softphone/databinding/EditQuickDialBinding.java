/*
 * Binds the edit_quick_dial layout. Its CoordinatorLayout root holds an app bar with a collapsing
 * toolbar, title and number text inputs with their TextInputLayouts, a photo, and a group of
 * busy-lamp views including a switch and a state icon. inflate creates the tree, and bind collects
 * fifteen views by id, in alphabetical id order, into final fields set once by the private
 * constructor. bind either returns a binding with every field non-null or throws, naming the first
 * id it could not find.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.dorvezo.gui.softphone.R;

public final class EditQuickDialBinding implements ViewBinding {
  /**
   * The root is typed as CoordinatorLayout, and getRoot returns it with that type, so callers can
   * use CoordinatorLayout methods without a cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RelativeLayout busyLampLayout;

  @NonNull
  public final TextView busyLampSelect;

  @NonNull
  public final ImageView busyLampState;

  @NonNull
  public final SwitchCompat busyLampSwitch;

  @NonNull
  public final TextView busyLampText;

  @NonNull
  public final LinearLayout busyLampTextIcon;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextInputLayout numberLayout;

  /**
   * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, so code that receives it
   * must expect the appcompat type.
   */
  @NonNull
  public final Toolbar qdActionToolbar;

  @NonNull
  public final LinearLayout qdDetail;

  @NonNull
  public final TextInputEditText qdNumber;

  @NonNull
  public final ImageView qdPhoto;

  @NonNull
  public final TextInputEditText qdTitle;

  @NonNull
  public final TextInputLayout titleLayout;

  /**
   * Sixteen parameters: the root plus fifteen views, in the same order as the fields and the
   * lookups in bind.
   */
  private EditQuickDialBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RelativeLayout busyLampLayout, @NonNull TextView busyLampSelect,
      @NonNull ImageView busyLampState, @NonNull SwitchCompat busyLampSwitch,
      @NonNull TextView busyLampText, @NonNull LinearLayout busyLampTextIcon,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextInputLayout numberLayout,
      @NonNull Toolbar qdActionToolbar, @NonNull LinearLayout qdDetail,
      @NonNull TextInputEditText qdNumber, @NonNull ImageView qdPhoto,
      @NonNull TextInputEditText qdTitle, @NonNull TextInputLayout titleLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.busyLampLayout = busyLampLayout;
    this.busyLampSelect = busyLampSelect;
    this.busyLampState = busyLampState;
    this.busyLampSwitch = busyLampSwitch;
    this.busyLampText = busyLampText;
    this.busyLampTextIcon = busyLampTextIcon;
    this.collapsingToolbar = collapsingToolbar;
    this.numberLayout = numberLayout;
    this.qdActionToolbar = qdActionToolbar;
    this.qdDetail = qdDetail;
    this.qdNumber = qdNumber;
    this.qdPhoto = qdPhoto;
    this.qdTitle = qdTitle;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditQuickDialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditQuickDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the CoordinatorLayout itself rather than the
    // parent, which is what bind needs to cast. Attaching is done by addView when requested.
    View root = inflater.inflate(R.layout.edit_quick_dial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditQuickDialBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before every lookup. When a break fires, the earlier views were found and
    // the later ones were never searched. For example, if qd_photo is missing, the twelve lookups
    // before it succeeded, id holds R.id.qd_photo, and qd_title and title_layout are never looked
    // up.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.busy_lamp_layout;
      RelativeLayout busyLampLayout = ViewBindings.findChildViewById(rootView, id);
      if (busyLampLayout == null) {
        break missingId;
      }

      id = R.id.busy_lamp_select;
      TextView busyLampSelect = ViewBindings.findChildViewById(rootView, id);
      if (busyLampSelect == null) {
        break missingId;
      }

      id = R.id.busy_lamp_state;
      ImageView busyLampState = ViewBindings.findChildViewById(rootView, id);
      if (busyLampState == null) {
        break missingId;
      }

      id = R.id.busy_lamp_switch;
      SwitchCompat busyLampSwitch = ViewBindings.findChildViewById(rootView, id);
      if (busyLampSwitch == null) {
        break missingId;
      }

      id = R.id.busy_lamp_text;
      TextView busyLampText = ViewBindings.findChildViewById(rootView, id);
      if (busyLampText == null) {
        break missingId;
      }

      id = R.id.busy_lamp_text_icon;
      LinearLayout busyLampTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (busyLampTextIcon == null) {
        break missingId;
      }

      // CollapsingToolbarLayout and AppBarLayout are looked up independently by id. bind does not
      // check how they are nested, only that each exists under the root.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.number_layout;
      TextInputLayout numberLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberLayout == null) {
        break missingId;
      }

      id = R.id.qd_action_toolbar;
      Toolbar qdActionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (qdActionToolbar == null) {
        break missingId;
      }

      id = R.id.qd_detail;
      LinearLayout qdDetail = ViewBindings.findChildViewById(rootView, id);
      if (qdDetail == null) {
        break missingId;
      }

      id = R.id.qd_number;
      TextInputEditText qdNumber = ViewBindings.findChildViewById(rootView, id);
      if (qdNumber == null) {
        break missingId;
      }

      id = R.id.qd_photo;
      ImageView qdPhoto = ViewBindings.findChildViewById(rootView, id);
      if (qdPhoto == null) {
        break missingId;
      }

      id = R.id.qd_title;
      TextInputEditText qdTitle = ViewBindings.findChildViewById(rootView, id);
      if (qdTitle == null) {
        break missingId;
      }

      id = R.id.title_layout;
      TextInputLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view. The cast requires the root to be a
      // CoordinatorLayout.
      return new EditQuickDialBinding((CoordinatorLayout) rootView, appBar, busyLampLayout,
          busyLampSelect, busyLampState, busyLampSwitch, busyLampText, busyLampTextIcon,
          collapsingToolbar, numberLayout, qdActionToolbar, qdDetail, qdNumber, qdPhoto, qdTitle,
          titleLayout);
    }
    // Converts the id to its resource name for the message. The exception is a
    // NullPointerException, so callers that catch a layout mismatch must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
