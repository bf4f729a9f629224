/*
 * Binds the call_info_item layout, a RelativeLayout root holding one image and two text views,
 * along the same path. inflate builds the tree from R.layout.call_info_item, bind finds
 * info_graphic, info_title and info_view in that order, and the private constructor stores them
 * together with the root.
 */
package cz.dorvezo.gui.softphone.databinding;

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

import cz.dorvezo.gui.softphone.R;

public final class CallInfoItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView infoGraphic;

  @NonNull
  public final TextView infoTitle;

  @NonNull
  public final TextView infoView;

  private CallInfoItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView infoGraphic,
      @NonNull TextView infoTitle, @NonNull TextView infoView) {
    this.rootView = rootView;
    this.infoGraphic = infoGraphic;
    this.infoTitle = infoTitle;
    this.infoView = infoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so attaching depends only on attachToParent; a true flag requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.call_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallInfoItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, so if info_title and info_view are both absent, the exception
    // names info_title.
    missingId: {
      id = R.id.info_graphic;
      ImageView infoGraphic = ViewBindings.findChildViewById(rootView, id);
      if (infoGraphic == null) {
        break missingId;
      }

      id = R.id.info_title;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.info_view;
      TextView infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws ClassCastException, and only
      // after all three lookups have passed.
      return new CallInfoItemBinding((RelativeLayout) rootView, infoGraphic, infoTitle, infoView);
    }
    // getResourceName converts the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
