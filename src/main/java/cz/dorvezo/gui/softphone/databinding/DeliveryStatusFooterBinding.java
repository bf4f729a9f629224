/*
 * Turns the delivery_status_footer layout into a typed reference to its footer TextView, with the
 * root held as a CardView. inflate creates the tree and bind finds the single child by id,
 * throwing NullPointerException with its resource name when it is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class DeliveryStatusFooterBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView footerView;

  private DeliveryStatusFooterBinding(@NonNull final CardView rootView,
      @NonNull final TextView footerView) {
    this.rootView = rootView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryStatusFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryStatusFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here, and attachment is left to addView.
    View root = inflater.inflate(R.layout.delivery_status_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryStatusFooterBinding bind(@NonNull View rootView) {
    // With a single required view, a plain if replaces the labelled block used for several
    // lookups. id is fixed and is always the one reported.
    int id = R.id.footer_view;
    TextView footerView = ViewBindings.findChildViewById(rootView, id);
    if (footerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast to CardView, so a root of any other type throws ClassCastException here
    // after the footer lookup has passed.
    return new DeliveryStatusFooterBinding((CardView) rootView, footerView);
  }
}
