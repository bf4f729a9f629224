/*
 * Binds the quickdial_item_horizontal layout, a LinearLayout root with eight named descendants.
 * These are the BLF status and name texts, the delete icon, a ContactCircleView photo, and four
 * nested layouts for the contact actions, the item, the base frame and the name. Unlike
 * QuickdialItemBinding, every container here is looked up by id rather than taken from the root.
 * bind checks the eight ids in order and returns a binding only when all are found; the first
 * missing one becomes a NullPointerException carrying its resource name.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ContactCircleView;

public final class QuickdialItemHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * blfStatus, deleteQd, name and photo are found by the same ids that QuickdialItemBinding uses
   * for its fields of the same names.
   */
  @NonNull
  public final TextView blfStatus;

  @NonNull
  public final LinearLayout contactActions;

  @NonNull
  public final ImageView deleteQd;

  @NonNull
  public final RelativeLayout item;

  @NonNull
  public final TextView name;

  @NonNull
  public final ContactCircleView photo;

  @NonNull
  public final FrameLayout qdLayoutBase;

  @NonNull
  public final RelativeLayout qdNameLayout;

  /**
   * Private, so instances come only from bind. Parameters follow the field order and the lookup
   * order, so adding a view means changing all three places together.
   */
  private QuickdialItemHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView blfStatus, @NonNull LinearLayout contactActions,
      @NonNull ImageView deleteQd, @NonNull RelativeLayout item, @NonNull TextView name,
      @NonNull ContactCircleView photo, @NonNull FrameLayout qdLayoutBase,
      @NonNull RelativeLayout qdNameLayout) {
    this.rootView = rootView;
    this.blfStatus = blfStatus;
    this.contactActions = contactActions;
    this.deleteQd = deleteQd;
    this.item = item;
    this.name = name;
    this.photo = photo;
    this.qdLayoutBase = qdLayoutBase;
    this.qdNameLayout = qdNameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickdialItemHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickdialItemHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout parameters only, and the returned view is the layout root. The root
    // is added to parent below when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.quickdial_item_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickdialItemHorizontalBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run blf_status, contact_actions, delete_qd, item, name, photo, qd_layout_base,
    // qd_name_layout. If item and qd_name_layout are both missing, the error names item and the
    // remaining ids are not checked.
    missingId: {
      id = R.id.blf_status;
      TextView blfStatus = ViewBindings.findChildViewById(rootView, id);
      if (blfStatus == null) {
        break missingId;
      }

      id = R.id.contact_actions;
      LinearLayout contactActions = ViewBindings.findChildViewById(rootView, id);
      if (contactActions == null) {
        break missingId;
      }

      id = R.id.delete_qd;
      ImageView deleteQd = ViewBindings.findChildViewById(rootView, id);
      if (deleteQd == null) {
        break missingId;
      }

      id = R.id.item;
      RelativeLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo;
      // Assigning to ContactCircleView casts the found view, so an element with the photo id of a
      // different class fails with ClassCastException rather than the missing-view error.
      ContactCircleView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.qd_layout_base;
      FrameLayout qdLayoutBase = ViewBindings.findChildViewById(rootView, id);
      if (qdLayoutBase == null) {
        break missingId;
      }

      id = R.id.qd_name_layout;
      RelativeLayout qdNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (qdNameLayout == null) {
        break missingId;
      }

      // The root cast runs only after all eight children are found. A non-LinearLayout root still
      // fails here, with a ClassCastException.
      return new QuickdialItemHorizontalBinding((LinearLayout) rootView, blfStatus, contactActions,
          deleteQd, item, name, photo, qdLayoutBase, qdNameLayout);
    }
    // id is whatever lookup broke out of the block, turned into its resource name so the exception
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
