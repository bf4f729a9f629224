/*
 * Binds the participant options layout, a LinearLayout with a title, a role text, kick,
 * make-moderator and revoke-moderator entries and a cancel button, to final fields. inflate
 * inflates the layout and passes the root to bind. bind checks all six views in turn and returns a
 * binding only when every one exists; the first missing one is named in a NullPointerException.
 * getRoot exposes the root for showing the options.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class ChimeParticipantsMoreOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final TextView kickUserView;

  @NonNull
  public final TextView makeModeratorView;

  @NonNull
  public final TextView revokeModeratorView;

  @NonNull
  public final TextView roleView;

  @NonNull
  public final TextView titleView;

  private ChimeParticipantsMoreOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelButton, @NonNull TextView kickUserView,
      @NonNull TextView makeModeratorView, @NonNull TextView revokeModeratorView,
      @NonNull TextView roleView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.kickUserView = kickUserView;
    this.makeModeratorView = makeModeratorView;
    this.revokeModeratorView = revokeModeratorView;
    this.roleView = roleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeParticipantsMoreOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeParticipantsMoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root gets layout params from parent. With attachToParent
    // true it is then added to parent, which must be non-null there.
    View root = inflater.inflate(R.layout.chime_participants_more_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeParticipantsMoreOptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Six lookups in the same order as the constructor arguments. Any null breaks to the throw
    // with id still holding that lookup's id; for example, if role_view and title_view are both
    // missing, role_view is reported.
    missingId: {
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.kick_user_view;
      TextView kickUserView = ViewBindings.findChildViewById(rootView, id);
      if (kickUserView == null) {
        break missingId;
      }

      id = R.id.make_moderator_view;
      TextView makeModeratorView = ViewBindings.findChildViewById(rootView, id);
      if (makeModeratorView == null) {
        break missingId;
      }

      id = R.id.revoke_moderator_view;
      TextView revokeModeratorView = ViewBindings.findChildViewById(rootView, id);
      if (revokeModeratorView == null) {
        break missingId;
      }

      id = R.id.role_view;
      TextView roleView = ViewBindings.findChildViewById(rootView, id);
      if (roleView == null) {
        break missingId;
      }

      // title_view is searched only within this root, so views with the same id in other layouts
      // do not interfere.
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other view type throws a ClassCastException.
      return new ChimeParticipantsMoreOptionsBinding((LinearLayout) rootView, cancelButton,
          kickUserView, makeModeratorView, revokeModeratorView, roleView, titleView);
    }
    // The id is turned into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
