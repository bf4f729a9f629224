/*
 * Gives typed access to the seven required children of the gallery_item_preview layout, whose root
 * is a FrameLayout. inflate loads the layout, optionally attaches it with addView, and passes the
 * root to bind. bind looks up each child by id in a fixed order and throws a NullPointerException
 * naming the first one missing, so a returned binding never holds a null field.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class GalleryItemPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final ImageView mediaType;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ImageView overlayView;

  /**
   * A FrameLayout child found by id, separate from the root FrameLayout kept in rootView.
   */
  @NonNull
  public final FrameLayout selectedOverlayView;

  @NonNull
  public final ImageView thumbnailView;

  private GalleryItemPreviewBinding(@NonNull FrameLayout rootView, @NonNull TextView countView,
      @NonNull RelativeLayout itemContainer, @NonNull ImageView mediaType,
      @NonNull TextView nameView, @NonNull ImageView overlayView,
      @NonNull FrameLayout selectedOverlayView, @NonNull ImageView thumbnailView) {
    this.rootView = rootView;
    this.countView = countView;
    this.itemContainer = itemContainer;
    this.mediaType = mediaType;
    this.nameView = nameView;
    this.overlayView = overlayView;
    this.selectedOverlayView = selectedOverlayView;
    this.thumbnailView = thumbnailView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryItemPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not set for any container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryItemPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only guides layout params; the view is attached by addView below so the inflated
    // root stays the value handed to bind. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.gallery_item_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemPreviewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in 'id'.
    int id;
    // The block is left at the first null lookup, with id still holding that view's id; later
    // children are not checked at all.
    missingId: {
      id = R.id.count_view;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.item_container;
      RelativeLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.media_type;
      ImageView mediaType = ViewBindings.findChildViewById(rootView, id);
      if (mediaType == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      ImageView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.selected_overlay_view;
      FrameLayout selectedOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (selectedOverlayView == null) {
        break missingId;
      }

      id = R.id.thumbnail_view;
      ImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws a
      // ClassCastException after all seven lookups have succeeded.
      return new GalleryItemPreviewBinding((FrameLayout) rootView, countView, itemContainer,
          mediaType, nameView, overlayView, selectedOverlayView, thumbnailView);
    }
    // Turns the id of the first missing view into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
