/*
 * Binds the moderator_presence_required_view layout to typed fields. The layout is a
 * RelativeLayout with a cancel button, a join-muted checkbox, a message text and a progress bar.
 * inflate creates the tree, and bind checks the four children in field order, returning a holder
 * only when all of them exist. The field types come from AppCompat and Material Components, so the
 * layout's elements must resolve to those classes or bind fails on the assignment.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class ModeratorPresenceRequiredViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This MaterialButton comes from the Material Components library. The layout element must be
   * that class or a subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton cancelMeetingView;

  @NonNull
  public final AppCompatCheckBox joinAsMuted;

  @NonNull
  public final TextView presenceRequiredMessageView;

  /**
   * The progress bar is exposed as a plain ProgressBar, so callers control its visibility or
   * progress directly through this field.
   */
  @NonNull
  public final ProgressBar progressbar;

  private ModeratorPresenceRequiredViewBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton cancelMeetingView, @NonNull AppCompatCheckBox joinAsMuted,
      @NonNull TextView presenceRequiredMessageView, @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.cancelMeetingView = cancelMeetingView;
    this.joinAsMuted = joinAsMuted;
    this.presenceRequiredMessageView = presenceRequiredMessageView;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModeratorPresenceRequiredViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModeratorPresenceRequiredViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachToRoot is false, so bind always receives the
    // RelativeLayout root and never the parent. A null parent together with attachToParent true
    // throws in addView.
    View root = inflater.inflate(R.layout.moderator_presence_required_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModeratorPresenceRequiredViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is cancel_meeting_view, join_as_muted, presence_required_message_view, then
    // progressbar. For example, if the first two exist but the message view does not, the
    // exception names presence_required_message_view.
    missingId: {
      id = R.id.cancel_meeting_view;
      MaterialButton cancelMeetingView = ViewBindings.findChildViewById(rootView, id);
      if (cancelMeetingView == null) {
        break missingId;
      }

      id = R.id.join_as_muted;
      AppCompatCheckBox joinAsMuted = ViewBindings.findChildViewById(rootView, id);
      if (joinAsMuted == null) {
        break missingId;
      }

      id = R.id.presence_required_message_view;
      TextView presenceRequiredMessageView = ViewBindings.findChildViewById(rootView, id);
      if (presenceRequiredMessageView == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout. Any other root throws
      // ClassCastException after all four lookups succeed.
      return new ModeratorPresenceRequiredViewBinding((RelativeLayout) rootView, cancelMeetingView,
          joinAsMuted, presenceRequiredMessageView, progressbar);
    }
    // getResourceName converts the stored numeric id into its package:type/name form, which is
    // then appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
