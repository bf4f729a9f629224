/*
 * Binds a layout with a RelativeLayout root and nine required children: two image views, three
 * text views, a NestedScrollView, a RecyclerView and two nested RelativeLayouts. Callers can
 * inflate a fresh copy, optionally adding it to a parent, or bind a view inflated elsewhere. Both
 * inflate overloads end in bind, which finds each child in a fixed order. bind throws, naming the
 * first missing ID, when a child is absent.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class ChimeUpcomingMeetingInfoBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the root to that type, which lets getRoot return it
   * with no further cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView cancelView;

  @NonNull
  public final AppCompatImageView shareView;

  @NonNull
  public final TextView upcomingMeetingAttendeesTitle;

  @NonNull
  public final RecyclerView upcomingMeetingAttendeesView;

  @NonNull
  public final RelativeLayout upcomingMeetingInfoAttendeesLayout;

  @NonNull
  public final TextView upcomingMeetingInfoText;

  @NonNull
  public final NestedScrollView upcomingMeetingInfoTextLayout;

  @NonNull
  public final TextView upcomingMeetingInfoTitle;

  @NonNull
  public final RelativeLayout upcomingMeetingInfoTitleLayout;

  private ChimeUpcomingMeetingInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView cancelView, @NonNull AppCompatImageView shareView,
      @NonNull TextView upcomingMeetingAttendeesTitle,
      @NonNull RecyclerView upcomingMeetingAttendeesView,
      @NonNull RelativeLayout upcomingMeetingInfoAttendeesLayout,
      @NonNull TextView upcomingMeetingInfoText,
      @NonNull NestedScrollView upcomingMeetingInfoTextLayout, @NonNull TextView upcomingMeetingInfoTitle,
      @NonNull RelativeLayout upcomingMeetingInfoTitleLayout) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.shareView = shareView;
    this.upcomingMeetingAttendeesTitle = upcomingMeetingAttendeesTitle;
    this.upcomingMeetingAttendeesView = upcomingMeetingAttendeesView;
    this.upcomingMeetingInfoAttendeesLayout = upcomingMeetingInfoAttendeesLayout;
    this.upcomingMeetingInfoText = upcomingMeetingInfoText;
    this.upcomingMeetingInfoTextLayout = upcomingMeetingInfoTextLayout;
    this.upcomingMeetingInfoTitle = upcomingMeetingInfoTitle;
    this.upcomingMeetingInfoTitleLayout = upcomingMeetingInfoTitleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static ChimeUpcomingMeetingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeUpcomingMeetingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: a parent, when present, only supplies layout parameters
    // for the root, and attaching is done separately below.
    View root = inflater.inflate(R.layout.chime_upcoming_meeting_info, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only below the root, so whether the root was attached to a parent does not
    // change which views are found.
    return bind(root);
  }

  @NonNull
  public static ChimeUpcomingMeetingInfoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path can still read the ID whose lookup
    // failed.
    int id;
    missingId: {
      id = R.id.cancel_view;
      AppCompatImageView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.share_view;
      AppCompatImageView shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_attendees_title;
      TextView upcomingMeetingAttendeesTitle = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingAttendeesTitle == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_attendees_view;
      RecyclerView upcomingMeetingAttendeesView = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingAttendeesView == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_info_attendees_layout;
      RelativeLayout upcomingMeetingInfoAttendeesLayout = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingInfoAttendeesLayout == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_info_text;
      TextView upcomingMeetingInfoText = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingInfoText == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_info_text_layout;
      NestedScrollView upcomingMeetingInfoTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingInfoTextLayout == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_info_title;
      TextView upcomingMeetingInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingInfoTitle == null) {
        break missingId;
      }

      id = R.id.upcoming_meeting_info_title_layout;
      RelativeLayout upcomingMeetingInfoTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (upcomingMeetingInfoTitleLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a RelativeLayout, even
      // when every child was found.
      return new ChimeUpcomingMeetingInfoBinding((RelativeLayout) rootView, cancelView, shareView,
          upcomingMeetingAttendeesTitle, upcomingMeetingAttendeesView,
          upcomingMeetingInfoAttendeesLayout, upcomingMeetingInfoText, upcomingMeetingInfoTextLayout,
          upcomingMeetingInfoTitle, upcomingMeetingInfoTitleLayout);
    }
    // Reached only by a break; for example a missing share_view leaves id at R.id.share_view, and
    // the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
