/*
 * Binds the meeting participants layout, a LinearLayout with a cancel image, a mute-all button and
 * a RecyclerView of participants, to final fields. inflate inflates the layout and calls bind.
 * bind finds the three views by id and throws, naming the first missing one, when any lookup
 * returns null. getRoot returns the root.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class MeetingParticipantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelView;

  @NonNull
  public final MaterialButton muteAllButton;

  @NonNull
  public final RecyclerView participantListView;

  private MeetingParticipantBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancelView,
      @NonNull MaterialButton muteAllButton, @NonNull RecyclerView participantListView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.muteAllButton = muteAllButton;
    this.participantListView = participantListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingParticipantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeetingParticipantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached; only when attachToParent is true is the root added to parent, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.meeting_participant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeetingParticipantBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each null result breaks out of this block before the constructor runs. Because id is set
    // before each lookup, a missing mute_all_button is reported even if the list view is also
    // absent.
    missingId: {
      id = R.id.cancel_view;
      ImageView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.mute_all_button;
      MaterialButton muteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (muteAllButton == null) {
        break missingId;
      }

      id = R.id.participant_list_view;
      RecyclerView participantListView = ViewBindings.findChildViewById(rootView, id);
      if (participantListView == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; otherwise it throws a ClassCastException.
      return new MeetingParticipantBinding((LinearLayout) rootView, cancelView, muteAllButton,
          participantListView);
    }
    // getResourceName turns the id into its full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
