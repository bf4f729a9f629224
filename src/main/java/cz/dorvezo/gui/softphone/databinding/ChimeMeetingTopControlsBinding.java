/*
 * Binds the meeting top controls layout, a LinearLayout with chat, grid, group and speaker view
 * buttons, to final fields so callers can reach each button without their own lookups. The inflate
 * overloads inflate the layout and hand its root to bind. bind finds the four buttons by id and
 * builds the binding only when every one is present; any missing one makes it throw, naming that
 * id. getRoot gives back the inflated root.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import cz.dorvezo.gui.softphone.R;

public final class ChimeMeetingTopControlsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton chatButton;

  @NonNull
  public final MaterialButton gridButton;

  @NonNull
  public final MaterialButton groupButton;

  @NonNull
  public final MaterialButton speakerViewButton;

  private ChimeMeetingTopControlsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton chatButton, @NonNull MaterialButton gridButton,
      @NonNull MaterialButton groupButton, @NonNull MaterialButton speakerViewButton) {
    this.rootView = rootView;
    this.chatButton = chatButton;
    this.gridButton = gridButton;
    this.groupButton = groupButton;
    this.speakerViewButton = speakerViewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChimeMeetingTopControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChimeMeetingTopControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. When attachToParent is true it is added to
    // parent right after, which needs a non-null parent; the single-argument overload passes null
    // and false, so it leaves the root detached.
    View root = inflater.inflate(R.layout.chime_meeting_top_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChimeMeetingTopControlsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each failed lookup jumps past the return to the throw. Because id was set just before that
    // lookup, the message names the first missing button in this order; for example, with
    // grid_button and speaker_view_button both absent, only grid_button is reported.
    missingId: {
      id = R.id.chat_button;
      MaterialButton chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.grid_button;
      MaterialButton gridButton = ViewBindings.findChildViewById(rootView, id);
      if (gridButton == null) {
        break missingId;
      }

      id = R.id.group_button;
      MaterialButton groupButton = ViewBindings.findChildViewById(rootView, id);
      if (groupButton == null) {
        break missingId;
      }

      id = R.id.speaker_view_button;
      MaterialButton speakerViewButton = ViewBindings.findChildViewById(rootView, id);
      if (speakerViewButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new ChimeMeetingTopControlsBinding((LinearLayout) rootView, chatButton, gridButton,
          groupButton, speakerViewButton);
    }
    // getResourceName expands the numeric id to its full package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
