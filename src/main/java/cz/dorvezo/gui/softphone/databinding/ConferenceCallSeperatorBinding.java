/*
 * Binds a layout with a LinearLayout root holding one required DontPressWithParentTextView,
 * exposed as conferenceSeperator. Both inflate overloads lead into bind, and the one-argument form
 * passes no parent and does not attach. bind finds the child below the root, casts the root to
 * LinearLayout and wraps both. If the child is missing, bind throws instead, naming the missing
 * ID.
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

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.DontPressWithParentTextView;

/**
 * A view binding to inflate a seperator view
 */
public final class ConferenceCallSeperatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by ID among the root's descendants, so it is never the root itself.
   */
  @NonNull
  public final DontPressWithParentTextView conferenceSeperator;

  private ConferenceCallSeperatorBinding(@NonNull LinearLayout rootView,
      @NonNull DontPressWithParentTextView conferenceSeperator) {
    this.rootView = rootView;
    this.conferenceSeperator = conferenceSeperator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConferenceCallSeperatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConferenceCallSeperatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the flag below alone controls attaching; a true flag with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.conference_call_seperator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConferenceCallSeperatorBinding bind(@NonNull View rootView) {
    // The ID under lookup, read again after the block if the lookup fails.
    int id;
    missingId: {
      id = R.id.conference_seperator;
      DontPressWithParentTextView conferenceSeperator = ViewBindings.findChildViewById(rootView, id);
      if (conferenceSeperator == null) {
        break missingId;
      }

      return new ConferenceCallSeperatorBinding((LinearLayout) rootView, conferenceSeperator);
    }
    // Only reached through the break above, so id is always R.id.conference_seperator here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
