/*
 * Binds the fragment_contacts layout: a FrameLayout top view with a floating action button, a
 * ContactListView, and a progress container with its message label. Both inflate overloads parse
 * the layout and pass its top view to bind. bind requires all four children, checks them in a
 * fixed order and throws naming the first one missing. The constructor is private, so bind is the
 * only way to get an instance.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.contact.ContactListView;

public final class FragmentContactsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  @NonNull
  public final ContactListView contactListView;

  @NonNull
  public final LinearLayout contactsProgressBar;

  @NonNull
  public final TextView contactsProgressBarMsg;

  /**
   * Only stores references, with no checks; bind has already ensured that none is null.
   */
  private FragmentContactsBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton actionButton, @NonNull ContactListView contactListView,
      @NonNull LinearLayout contactsProgressBar, @NonNull TextView contactsProgressBarMsg) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contactListView = contactListView;
    this.contactsProgressBar = contactsProgressBar;
    this.contactsProgressBarMsg = contactsProgressBarMsg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout top view is returned and can be cast in bind. It is
    // attached to parent only on request.
    View root = inflater.inflate(R.layout.fragment_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The order is action_button, contactListView, contacts_progress_bar, then
    // contacts_progress_bar_msg. When several views are missing, the earliest in this order is the
    // one reported.
    missingId: {
      id = R.id.action_button;
      FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // This resource id is written contactListView, so the layout's id attribute must keep
      // exactly that spelling.
      id = R.id.contactListView;
      ContactListView contactListView = ViewBindings.findChildViewById(rootView, id);
      if (contactListView == null) {
        break missingId;
      }

      id = R.id.contacts_progress_bar;
      // The view under this id must be a LinearLayout, not a ProgressBar; any other class throws
      // ClassCastException on assignment.
      LinearLayout contactsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (contactsProgressBar == null) {
        break missingId;
      }

      id = R.id.contacts_progress_bar_msg;
      TextView contactsProgressBarMsg = ViewBindings.findChildViewById(rootView, id);
      if (contactsProgressBarMsg == null) {
        break missingId;
      }

      // A top view that is not a FrameLayout fails here with ClassCastException.
      return new FragmentContactsBinding((FrameLayout) rootView, actionButton, contactListView,
          contactsProgressBar, contactsProgressBarMsg);
    }
    // Runs only after a break, so id always names a view that was actually looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
