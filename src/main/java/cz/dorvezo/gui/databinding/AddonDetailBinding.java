/*
 * Binds the addon_detail layout: a LinearLayout root with a Button, a LinearLayout, three
 * TextViews, an ImageView and a nested divider. bind looks up all seven children by ID, wraps the
 * divider's View in a DividerBinding, throws on the first missing child, and passes everything to
 * the private constructor. inflate just creates the layout and calls bind.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class AddonDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buyAddon;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView descriptionView;

  /**
   * Holds the nested binding built from the divider child, not the child View itself.
   */
  @NonNull
  public final DividerBinding dividerView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final ImageView statusView;

  @NonNull
  public final TextView titleView;

  private AddonDetailBinding(@NonNull LinearLayout rootView, @NonNull Button buyAddon,
      @NonNull LinearLayout content, @NonNull TextView descriptionView,
      @NonNull DividerBinding dividerView, @NonNull TextView priceView,
      @NonNull ImageView statusView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.buyAddon = buyAddon;
    this.content = content;
    this.descriptionView = descriptionView;
    this.dividerView = dividerView;
    this.priceView = priceView;
    this.statusView = statusView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below instead of by the inflater, so bind gets the
    // layout's root; a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.addon_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddonDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    // IDs are checked in alphabetical order, with id set before each lookup so a break leaves the
    // failing ID in it.
    missingId: {
      id = R.id.buy_addon;
      Button buyAddon = ViewBindings.findChildViewById(rootView, id);
      if (buyAddon == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.description_view;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.divider_view;
      // The divider is fetched as a plain View because its nested binding, not the View, is what
      // gets stored.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }
      // DividerBinding.bind runs before price_view, status_view and title_view are looked up, so
      // it is called even if one of those later IDs turns out to be missing.
      DividerBinding binding_dividerView = DividerBinding.bind(dividerView);

      id = R.id.price_view;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.status_view;
      ImageView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root element must be a LinearLayout for this cast to succeed.
      return new AddonDetailBinding((LinearLayout) rootView, buyAddon, content, descriptionView,
          binding_dividerView, priceView, statusView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
