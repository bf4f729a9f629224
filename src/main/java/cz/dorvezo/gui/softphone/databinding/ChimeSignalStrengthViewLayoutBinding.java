/*
 * Wraps a signal-strength indicator layout whose views are inflated straight into a
 * caller-supplied parent, and exposes each required child as a public final field. inflate adds
 * the layout's views to the parent and then hands that same parent to bind, so the binding's root
 * is the parent rather than a new top view. bind looks up the thirteen children one at a time and
 * builds the binding only when every lookup succeeds. The first missing child ends the search with
 * an exception naming its resource ID.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

import java.util.Objects;

public final class ChimeSignalStrengthViewLayoutBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate, or whatever view was given to bind, typed only as a plain
   * View, so no particular layout class is required of it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout indicatorsLayout;

  @NonNull
  public final ImageView noVideoIconView;

  @NonNull
  public final ConstraintLayout pausedVideoLayout;

  @NonNull
  public final ConstraintLayout signalBarsLayout;

  @NonNull
  public final ImageView signalIconView;

  @NonNull
  public final Space space0;

  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  @NonNull
  public final Space space3;

  @NonNull
  public final Space space4;

  @NonNull
  public final ImageView strengthBar1;

  @NonNull
  public final ImageView strengthBar2;

  @NonNull
  public final ImageView strengthBar3;

  private ChimeSignalStrengthViewLayoutBinding(@NonNull View rootView,
      @NonNull FrameLayout indicatorsLayout, @NonNull ImageView noVideoIconView,
      @NonNull ConstraintLayout pausedVideoLayout, @NonNull ConstraintLayout signalBarsLayout,
      @NonNull ImageView signalIconView, @NonNull Space space0, @NonNull Space space1,
      @NonNull Space space2, @NonNull Space space3, @NonNull Space space4,
      @NonNull ImageView strengthBar1, @NonNull ImageView strengthBar2,
      @NonNull ImageView strengthBar3) {
    this.rootView = rootView;
    this.indicatorsLayout = indicatorsLayout;
    this.noVideoIconView = noVideoIconView;
    this.pausedVideoLayout = pausedVideoLayout;
    this.signalBarsLayout = signalBarsLayout;
    this.signalIconView = signalIconView;
    this.space0 = space0;
    this.space1 = space1;
    this.space2 = space2;
    this.space3 = space3;
    this.space4 = space4;
    this.strengthBar1 = strengthBar1;
    this.strengthBar2 = strengthBar2;
    this.strengthBar3 = strengthBar3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attachToParent flag: the parent is required and always receives the inflated
   * views.
   */
  @NonNull
  public static ChimeSignalStrengthViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first, before any inflating, because the parent is both where the views go and the
    // root handed to bind.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this two-argument form attaches the inflated views to it, so
    // afterwards they sit among the parent's descendants.
    inflater.inflate(R.layout.chime_signal_strength_view_layout, parent);
    // bind receives the parent itself rather than the value inflate returned, so the lookups
    // search everything under the parent.
    return bind(parent);
  }

  @NonNull
  public static ChimeSignalStrengthViewLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; when a lookup fails the labeled block is left with
    // this still set, which is how the error message can name the missing view.
    int id;
    // Each break out of this block skips the constructor call and lands on the error path below;
    // only passing every check reaches the return.
    missingId: {
      id = R.id.indicators_layout;
      FrameLayout indicatorsLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorsLayout == null) {
        break missingId;
      }

      id = R.id.no_video_icon_view;
      ImageView noVideoIconView = ViewBindings.findChildViewById(rootView, id);
      if (noVideoIconView == null) {
        break missingId;
      }

      id = R.id.paused_video_layout;
      ConstraintLayout pausedVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (pausedVideoLayout == null) {
        break missingId;
      }

      id = R.id.signal_bars_layout;
      ConstraintLayout signalBarsLayout = ViewBindings.findChildViewById(rootView, id);
      if (signalBarsLayout == null) {
        break missingId;
      }

      id = R.id.signal_icon_view;
      ImageView signalIconView = ViewBindings.findChildViewById(rootView, id);
      if (signalIconView == null) {
        break missingId;
      }

      id = R.id.space0;
      Space space0 = ViewBindings.findChildViewById(rootView, id);
      if (space0 == null) {
        break missingId;
      }

      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.space3;
      Space space3 = ViewBindings.findChildViewById(rootView, id);
      if (space3 == null) {
        break missingId;
      }

      id = R.id.space4;
      Space space4 = ViewBindings.findChildViewById(rootView, id);
      if (space4 == null) {
        break missingId;
      }

      id = R.id.strength_bar_1;
      ImageView strengthBar1 = ViewBindings.findChildViewById(rootView, id);
      if (strengthBar1 == null) {
        break missingId;
      }

      id = R.id.strength_bar_2;
      ImageView strengthBar2 = ViewBindings.findChildViewById(rootView, id);
      if (strengthBar2 == null) {
        break missingId;
      }

      id = R.id.strength_bar_3;
      ImageView strengthBar3 = ViewBindings.findChildViewById(rootView, id);
      if (strengthBar3 == null) {
        break missingId;
      }

      return new ChimeSignalStrengthViewLayoutBinding((View) rootView, indicatorsLayout,
          noVideoIconView, pausedVideoLayout, signalBarsLayout, signalIconView, space0, space1,
          space2, space3, space4, strengthBar1, strengthBar2, strengthBar3);
    }
    // For example, if strength_bar_2 is absent, id still equals R.id.strength_bar_2 here and its
    // full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required child is reported as an exception instead of leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
