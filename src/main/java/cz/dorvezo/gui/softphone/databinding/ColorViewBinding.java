/*
 * Binds a layout with a LinearLayout root and one required TextView child, exposed as colorView.
 * inflate creates the layout, optionally adds it to a parent, and passes the new root to bind.
 * bind searches below the root for the child and throws, naming its ID, when it is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * A view binding to inflate a text view to show a color
 */
public final class ColorViewBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts it to LinearLayout, so any other root type fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A view used to show a color.
   */
  @NonNull
  public final TextView colorView;

  private ColorViewBinding(@NonNull LinearLayout rootView, @NonNull TextView colorView) {
    this.rootView = rootView;
    this.colorView = colorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so a parent only contributes layout parameters; passing attachToParent
    // as true requires a non-null parent.
    View root = inflater.inflate(R.layout.color_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorViewBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the error path can still read the ID that failed.
    int id;
    missingId: {
      id = R.id.color_view;
      TextView colorView = ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      // Only reached when colorView was found among the root's descendants.
      return new ColorViewBinding((LinearLayout) rootView, colorView);
    }
    // color_view is the only lookup, so this message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
