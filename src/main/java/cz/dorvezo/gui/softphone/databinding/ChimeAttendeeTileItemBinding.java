/*
 * Binds an attendee tile layout made of a FrameLayout root and twelve named descendants, among
 * them a card, a video view, a default tile, a name label, a mic icon, a signal indicator, two
 * shadows and two spacer guides. inflate creates the tile, detached by default, and passes it to
 * bind. bind looks up the twelve children in a fixed order and uses the root itself as the
 * thirteenth reference, tileContainerView. If any lookup returns null, bind throws with that
 * view's resource name, so a returned binding has every field non-null.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.chime.data.VideoStreamView;
import cz.dorvezo.softphone.chime.widget.ChimeSignalIndicatorView;
import cz.dorvezo.softphone.chime.widget.DefaultItemTile;

public final class ChimeAttendeeTileItemBinding implements ViewBinding {
  /**
   * The same object as tileContainerView; both come from casting the root in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activeStateHighlight;

  @NonNull
  public final TextView attendeeNameView;

  @NonNull
  public final FrameLayout attendeeTileBottomShadow;

  @NonNull
  public final FrameLayout attendeeTileTopShadow;

  @NonNull
  public final Space bottomShadowGuide;

  @NonNull
  public final DefaultItemTile defaultTileView;

  @NonNull
  public final RelativeLayout indicatorsLayout;

  @NonNull
  public final ImageView micView;

  @NonNull
  public final ChimeSignalIndicatorView signalIndicatorView;

  /**
   * Not found by lookup: this is the root view cast to FrameLayout, set by bind.
   */
  @NonNull
  public final FrameLayout tileContainerView;

  @NonNull
  public final CardView tileView;

  @NonNull
  public final Space topShadowGuide;

  @NonNull
  public final VideoStreamView videoTileView;

  private ChimeAttendeeTileItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activeStateHighlight, @NonNull TextView attendeeNameView,
      @NonNull FrameLayout attendeeTileBottomShadow, @NonNull FrameLayout attendeeTileTopShadow,
      @NonNull Space bottomShadowGuide, @NonNull DefaultItemTile defaultTileView,
      @NonNull RelativeLayout indicatorsLayout, @NonNull ImageView micView,
      @NonNull ChimeSignalIndicatorView signalIndicatorView,
      @NonNull FrameLayout tileContainerView, @NonNull CardView tileView,
      @NonNull Space topShadowGuide, @NonNull VideoStreamView videoTileView) {
    this.rootView = rootView;
    this.activeStateHighlight = activeStateHighlight;
    this.attendeeNameView = attendeeNameView;
    this.attendeeTileBottomShadow = attendeeTileBottomShadow;
    this.attendeeTileTopShadow = attendeeTileTopShadow;
    this.bottomShadowGuide = bottomShadowGuide;
    this.defaultTileView = defaultTileView;
    this.indicatorsLayout = indicatorsLayout;
    this.micView = micView;
    this.signalIndicatorView = signalIndicatorView;
    this.tileContainerView = tileContainerView;
    this.tileView = tileView;
    this.topShadowGuide = topShadowGuide;
    this.videoTileView = videoTileView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeAttendeeTileItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the tile is created detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeAttendeeTileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; the tile is attached by addView when
    // attachToParent is true, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.chime_attendee_tile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeAttendeeTileItemBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out here with id still holding that view's resource id, so the
    // code after the block knows which view was missing without extra state. For example, if
    // mic_view is absent, the first seven lookups succeed, id becomes R.id.mic_view, the lookup
    // returns null, and the message names mic_view.
    missingId: {
      id = R.id.active_state_highlight;
      // findChildViewById returns null when rootView is not a ViewGroup, so a root that is not a
      // container already fails at this first lookup.
      FrameLayout activeStateHighlight = ViewBindings.findChildViewById(rootView, id);
      if (activeStateHighlight == null) {
        break missingId;
      }

      id = R.id.attendee_name_view;
      TextView attendeeNameView = ViewBindings.findChildViewById(rootView, id);
      if (attendeeNameView == null) {
        break missingId;
      }

      id = R.id.attendee_tile_bottom_shadow;
      FrameLayout attendeeTileBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (attendeeTileBottomShadow == null) {
        break missingId;
      }

      id = R.id.attendee_tile_top_shadow;
      FrameLayout attendeeTileTopShadow = ViewBindings.findChildViewById(rootView, id);
      if (attendeeTileTopShadow == null) {
        break missingId;
      }

      id = R.id.bottom_shadow_guide;
      Space bottomShadowGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowGuide == null) {
        break missingId;
      }

      id = R.id.default_tile_view;
      DefaultItemTile defaultTileView = ViewBindings.findChildViewById(rootView, id);
      if (defaultTileView == null) {
        break missingId;
      }

      id = R.id.indicators_layout;
      RelativeLayout indicatorsLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorsLayout == null) {
        break missingId;
      }

      id = R.id.mic_view;
      ImageView micView = ViewBindings.findChildViewById(rootView, id);
      if (micView == null) {
        break missingId;
      }

      id = R.id.signal_indicator_view;
      ChimeSignalIndicatorView signalIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (signalIndicatorView == null) {
        break missingId;
      }

      // The root is taken by cast and not by lookup because findChildViewById checks only
      // descendants. This cast throws ClassCastException if the root is not a FrameLayout, and it
      // runs only after nine lookups have succeeded, so a view missing earlier is reported first.
      FrameLayout tileContainerView = (FrameLayout) rootView;

      id = R.id.tile_view;
      CardView tileView = ViewBindings.findChildViewById(rootView, id);
      if (tileView == null) {
        break missingId;
      }

      id = R.id.top_shadow_guide;
      Space topShadowGuide = ViewBindings.findChildViewById(rootView, id);
      if (topShadowGuide == null) {
        break missingId;
      }

      id = R.id.video_tile_view;
      VideoStreamView videoTileView = ViewBindings.findChildViewById(rootView, id);
      if (videoTileView == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and tileContainerView refer to one
      // object.
      return new ChimeAttendeeTileItemBinding((FrameLayout) rootView, activeStateHighlight,
          attendeeNameView, attendeeTileBottomShadow, attendeeTileTopShadow, bottomShadowGuide,
          defaultTileView, indicatorsLayout, micView, signalIndicatorView, tileContainerView,
          tileView, topShadowGuide, videoTileView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
