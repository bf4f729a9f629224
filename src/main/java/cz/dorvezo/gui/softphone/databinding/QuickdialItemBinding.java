/*
 * Binds the quickdial_item layout: a LinearLayout root with a BLF status text, a delete icon, a
 * name text and a ContactCircleView photo. bind looks up those four children in order and fails
 * with a NullPointerException naming the first one absent. quickdialContainer needs no lookup and
 * can never cause the missing-view error. It and getRoot return the same object.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ContactCircleView;

public final class QuickdialItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blfStatus;

  @NonNull
  public final ImageView deleteQd;

  @NonNull
  public final TextView name;

  @NonNull
  public final ContactCircleView photo;

  /**
   * Same object as rootView, so visibility, padding or listeners set through this field apply to
   * the whole item.
   */
  @NonNull
  public final LinearLayout quickdialContainer;

  private QuickdialItemBinding(@NonNull LinearLayout rootView, @NonNull TextView blfStatus,
      @NonNull ImageView deleteQd, @NonNull TextView name, @NonNull ContactCircleView photo,
      @NonNull LinearLayout quickdialContainer) {
    this.rootView = rootView;
    this.blfStatus = blfStatus;
    this.deleteQd = deleteQd;
    this.name = name;
    this.photo = photo;
    this.quickdialContainer = quickdialContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickdialItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickdialItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout parameters only and returns the layout's own root. It is
    // attached by hand when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.quickdial_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickdialItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Order is blf_status, delete_qd, name, photo. With delete_qd and photo both missing, the
    // error names delete_qd.
    missingId: {
      id = R.id.blf_status;
      TextView blfStatus = ViewBindings.findChildViewById(rootView, id);
      if (blfStatus == null) {
        break missingId;
      }

      id = R.id.delete_qd;
      ImageView deleteQd = ViewBindings.findChildViewById(rootView, id);
      if (deleteQd == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.photo;
      // The result is assigned to the app's ContactCircleView type, so an element with the photo
      // id of another class fails here with a ClassCastException.
      ContactCircleView photo = ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // The root itself is the quickdial container.
      LinearLayout rootView_ = (LinearLayout) rootView;

      // The same cast view fills both the root and the container parameter. A root that is not a
      // LinearLayout therefore fails with ClassCastException before construction.
      return new QuickdialItemBinding((LinearLayout) rootView, blfStatus, deleteQd, name, photo,
          rootView_);
    }
    // id holds whichever of the four lookups failed; getResourceName converts it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
