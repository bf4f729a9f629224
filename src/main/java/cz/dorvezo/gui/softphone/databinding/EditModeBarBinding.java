/*
 * Binds the edit_mode_bar layout, a LinearLayout root holding a RelativeLayout and five
 * ImageViews. Callers get the bar through inflate, or through bind directly for an already
 * inflated tree. Both paths end in the same six ordered lookups, and the private constructor
 * stores the results in final fields. The instance keeps references only and adds no listeners or
 * state of its own.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class EditModeBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addNewAccountHistory;

  @NonNull
  public final ImageView editModeDismiss;

  @NonNull
  public final ImageView editModeViewType;

  @NonNull
  public final RelativeLayout historyEditBar;

  @NonNull
  public final ImageView markRead;

  @NonNull
  public final ImageView recycleBinHistory;

  private EditModeBarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addNewAccountHistory, @NonNull ImageView editModeDismiss,
      @NonNull ImageView editModeViewType, @NonNull RelativeLayout historyEditBar,
      @NonNull ImageView markRead, @NonNull ImageView recycleBinHistory) {
    this.rootView = rootView;
    this.addNewAccountHistory = addNewAccountHistory;
    this.editModeDismiss = editModeDismiss;
    this.editModeViewType = editModeViewType;
    this.historyEditBar = historyEditBar;
    this.markRead = markRead;
    this.recycleBinHistory = recycleBinHistory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditModeBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers without a parent. The returned root is detached and must be
    // added to a hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditModeBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, then adds the root by hand when attachToParent is
    // true. This way inflate returns the layout root rather than the parent, and bind sees the
    // same View whether or not it was attached.
    View root = inflater.inflate(R.layout.edit_mode_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditModeBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The checks run in this order: add_new_account_history, edit_mode_dismiss,
    // edit_mode_view_type, history_edit_bar, mark_read, recycle_bin_history. Reordering them
    // changes which id is reported when several are missing.
    missingId: {
      id = R.id.add_new_account_history;
      ImageView addNewAccountHistory = ViewBindings.findChildViewById(rootView, id);
      if (addNewAccountHistory == null) {
        break missingId;
      }

      id = R.id.edit_mode_dismiss;
      ImageView editModeDismiss = ViewBindings.findChildViewById(rootView, id);
      if (editModeDismiss == null) {
        break missingId;
      }

      id = R.id.edit_mode_view_type;
      ImageView editModeViewType = ViewBindings.findChildViewById(rootView, id);
      if (editModeViewType == null) {
        break missingId;
      }

      id = R.id.history_edit_bar;
      RelativeLayout historyEditBar = ViewBindings.findChildViewById(rootView, id);
      if (historyEditBar == null) {
        break missingId;
      }

      id = R.id.mark_read;
      ImageView markRead = ViewBindings.findChildViewById(rootView, id);
      if (markRead == null) {
        break missingId;
      }

      id = R.id.recycle_bin_history;
      ImageView recycleBinHistory = ViewBindings.findChildViewById(rootView, id);
      if (recycleBinHistory == null) {
        break missingId;
      }

      // Adding a view means adding a field, a constructor parameter, a lookup and an argument
      // here, all kept in the same order.
      return new EditModeBarBinding((LinearLayout) rootView, addNewAccountHistory, editModeDismiss,
          editModeViewType, historyEditBar, markRead, recycleBinHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
