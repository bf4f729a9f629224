/*
 * Binds an active-speaker layout whose views are inflated straight into a caller-supplied parent
 * instead of under a root of their own. inflate adds the layout's contents to that parent and then
 * runs bind on it, so getRoot returns the parent and the five lookups search the parent's
 * descendants. bind stops at the first id it cannot find and reports that id by its resource name.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.chime.data.VideoStreamView;

public final class ChimeActiveSpeakerViewLayoutBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever container was passed in, not a view declared by
   * this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout activeSpeakerAttendeeView;

  @NonNull
  public final FrameLayout activeSpeakerContentView;

  @NonNull
  public final VideoStreamView activeSpeakerVideoAttendeeView;

  @NonNull
  public final VideoStreamView activeSpeakerVideoContentView;

  @NonNull
  public final TextView speakerNameAttendeeView;

  private ChimeActiveSpeakerViewLayoutBinding(@NonNull View rootView,
      @NonNull RelativeLayout activeSpeakerAttendeeView,
      @NonNull FrameLayout activeSpeakerContentView,
      @NonNull VideoStreamView activeSpeakerVideoAttendeeView,
      @NonNull VideoStreamView activeSpeakerVideoContentView,
      @NonNull TextView speakerNameAttendeeView) {
    this.rootView = rootView;
    this.activeSpeakerAttendeeView = activeSpeakerAttendeeView;
    this.activeSpeakerContentView = activeSpeakerContentView;
    this.activeSpeakerVideoAttendeeView = activeSpeakerVideoAttendeeView;
    this.activeSpeakerVideoContentView = activeSpeakerVideoContentView;
    this.speakerNameAttendeeView = speakerNameAttendeeView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only a parent-taking form is offered, and the parent must be non-null.
   */
  @NonNull
  public static ChimeActiveSpeakerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is rejected up front because the two-argument inflate attaches to the given root, and
    // bind then needs a real view to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null root this call attaches the inflated views to parent itself; its return
    // value is not kept because bind searches parent directly.
    inflater.inflate(R.layout.chime_active_speaker_view_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ChimeActiveSpeakerViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so a break leaves id on the missing view, and the lines
    // after the block turn it into a resource name for the message.
    missingId: {
      id = R.id.active_speaker_attendee_view;
      RelativeLayout activeSpeakerAttendeeView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerAttendeeView == null) {
        break missingId;
      }

      id = R.id.active_speaker_content_view;
      FrameLayout activeSpeakerContentView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerContentView == null) {
        break missingId;
      }

      id = R.id.active_speaker_video_attendee_view;
      VideoStreamView activeSpeakerVideoAttendeeView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerVideoAttendeeView == null) {
        break missingId;
      }

      id = R.id.active_speaker_video_content_view;
      VideoStreamView activeSpeakerVideoContentView = ViewBindings.findChildViewById(rootView, id);
      if (activeSpeakerVideoContentView == null) {
        break missingId;
      }

      id = R.id.speaker_name_attendee_view;
      TextView speakerNameAttendeeView = ViewBindings.findChildViewById(rootView, id);
      if (speakerNameAttendeeView == null) {
        break missingId;
      }

      return new ChimeActiveSpeakerViewLayoutBinding(rootView, activeSpeakerAttendeeView,
          activeSpeakerContentView, activeSpeakerVideoAttendeeView, activeSpeakerVideoContentView,
          speakerNameAttendeeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
