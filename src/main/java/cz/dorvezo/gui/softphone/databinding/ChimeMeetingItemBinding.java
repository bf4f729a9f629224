/*
 * Wraps the meeting list item layout, a RelativeLayout holding a join button and two text views,
 * in an object whose final fields reach those views directly. Both inflate overloads inflate the
 * layout and pass its root to bind. bind looks up each child by id and builds the binding only
 * when all three are found; otherwise it throws. getRoot returns the inflated root for the caller
 * to attach or show.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class ChimeMeetingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton joinMeetingView;

  @NonNull
  public final TextView mainTextView;

  @NonNull
  public final TextView secondaryTextView;

  private ChimeMeetingItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton joinMeetingView, @NonNull TextView mainTextView,
      @NonNull TextView secondaryTextView) {
    this.rootView = rootView;
    this.joinMeetingView = joinMeetingView;
    this.mainTextView = mainTextView;
    this.secondaryTextView = secondaryTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, so the layout params come from parent but the root is not added
    // yet. When attachToParent is true the root is added afterwards, so parent must then be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.chime_meeting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labeled block to the throw below. The lookups run in field
    // order, so if both the button and the main text are missing, join_meeting_view is the one
    // reported.
    missingId: {
      id = R.id.join_meeting_view;
      MaterialButton joinMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (joinMeetingView == null) {
        break missingId;
      }

      id = R.id.main_text_view;
      TextView mainTextView = ViewBindings.findChildViewById(rootView, id);
      if (mainTextView == null) {
        break missingId;
      }

      id = R.id.secondary_text_view;
      TextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTextView == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root passed in is not a RelativeLayout.
      return new ChimeMeetingItemBinding((RelativeLayout) rootView, joinMeetingView, mainTextView,
          secondaryTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
