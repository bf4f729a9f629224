/*
 * Binds a layout whose only view is its root, a DefaultVideoRenderView, so the same object serves
 * as both getRoot and the videoTile field. inflate creates it, optionally adds it to a parent, and
 * passes it to bind, which only checks and casts.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView;

import cz.dorvezo.gui.softphone.R;

import java.util.Objects;

public final class ChimeVideoItemTileBinding implements ViewBinding {
  @NonNull
  private final DefaultVideoRenderView rootView;

  /**
   * Same instance as rootView; no child lookup is done because the tile is the layout's top view.
   */
  @NonNull
  public final DefaultVideoRenderView videoTile;

  private ChimeVideoItemTileBinding(@NonNull DefaultVideoRenderView rootView,
      @NonNull DefaultVideoRenderView videoTile) {
    this.rootView = rootView;
    this.videoTile = videoTile;
  }

  @Override
  @NonNull
  public DefaultVideoRenderView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeVideoItemTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeVideoItemTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only lends layout parameters here; it receives the view only through
    // addView when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.chime_video_item_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeVideoItemTileBinding bind(@NonNull View rootView) {
    // Null input fails here with a message naming rootView; a view of any other type fails at the
    // cast below with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    DefaultVideoRenderView videoTile = (DefaultVideoRenderView) rootView;

    return new ChimeVideoItemTileBinding((DefaultVideoRenderView) rootView, videoTile);
  }
}
