/*
 * Binds the edit_group_info layout: a RelativeLayout root with a Material text input and its
 * wrapping layout, a description TextView, and a toolbar view. bind resolves the three plain views
 * directly and turns the toolbar view into its own ToolbarBinding, so callers reach the toolbar's
 * children through a nested binding. Any missing id stops binding with an exception naming that
 * id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cz.dorvezo.gui.databinding.ToolbarBinding;
import cz.dorvezo.gui.softphone.R;

public final class EditGroupInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText groupInfo;

  @NonNull
  public final TextInputLayout groupInfoLayout;

  @NonNull
  public final TextView infoDesc;

  /**
   * Holds a binding object rather than a View. bind creates it from the view found under
   * R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private EditGroupInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText groupInfo, @NonNull TextInputLayout groupInfoLayout,
      @NonNull TextView infoDesc, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.groupInfo = groupInfo;
    this.groupInfoLayout = groupInfoLayout;
    this.infoDesc = infoDesc;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditGroupInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.group_info;
      TextInputEditText groupInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupInfo == null) {
        break missingId;
      }

      id = R.id.group_info_layout;
      TextInputLayout groupInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupInfoLayout == null) {
        break missingId;
      }

      id = R.id.info_desc;
      TextView infoDesc = ViewBindings.findChildViewById(rootView, id);
      if (infoDesc == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because only its presence is checked here. The typed access
      // comes from ToolbarBinding.bind on the next line.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the null check above, so ToolbarBinding.bind never receives null from this
      // method.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new EditGroupInfoBinding((RelativeLayout) rootView, groupInfo, groupInfoLayout,
          infoDesc, binding_toolbar);
    }
    // Only the four ids checked in this method can be reported here, with the first missing one in
    // lookup order winning.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
