/*
 * Gives typed access to the views of the fragment_messages layout. Both inflate overloads inflate
 * the layout and pass its root to bind, and callers that already hold an inflated root can call
 * bind directly. bind looks up each required child by id and stops at the first one that is
 * missing, throwing an exception that names it. A returned object therefore has every public field
 * set, and the root FrameLayout is reachable both through getRoot and as tabMessages.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ListView;

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  @NonNull
  public final TextView activateBtn;

  @NonNull
  public final RelativeLayout inactiveContainer;

  @NonNull
  public final TextView inactiveMessageDesc;

  @NonNull
  public final ListView messagesList;

  @NonNull
  public final ProgressBar messagesProgressBar;

  @NonNull
  public final SwipeRefreshLayout messagesSwipeRefresh;

  @NonNull
  public final RelativeLayout msgListContainer;

  @NonNull
  public final TextView noMessage;

  /**
   * Not looked up among the children: bind fills this with the root view itself, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final FrameLayout tabMessages;

  private FragmentMessagesBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton actionButton, @NonNull TextView activateBtn,
      @NonNull RelativeLayout inactiveContainer, @NonNull TextView inactiveMessageDesc,
      @NonNull ListView messagesList, @NonNull ProgressBar messagesProgressBar,
      @NonNull SwipeRefreshLayout messagesSwipeRefresh,
      @NonNull RelativeLayout msgListContainer, @NonNull TextView noMessage,
      @NonNull FrameLayout tabMessages) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.activateBtn = activateBtn;
    this.inactiveContainer = inactiveContainer;
    this.inactiveMessageDesc = inactiveMessageDesc;
    this.messagesList = messagesList;
    this.messagesProgressBar = messagesProgressBar;
    this.messagesSwipeRefresh = messagesSwipeRefresh;
    this.msgListContainer = msgListContainer;
    this.noMessage = noMessage;
    this.tabMessages = tabMessages;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container; the caller must supply them
    // when adding the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; attaching is left to
    // the next step because inflate with attach set would return the parent rather than the
    // inflated root that bind needs.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id left in 'id'.
    int id;
    // Children are checked in a fixed order and the first missing one ends the block. For example,
    // if action_button is found but activate_btn is not, id still holds R.id.activate_btn when the
    // block is left, and the message names that view.
    missingId: {
      id = R.id.action_button;
      // Returns null rather than throwing when no child of rootView carries the id, which is why
      // each lookup is followed by a null check.
      FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.activate_btn;
      TextView activateBtn = ViewBindings.findChildViewById(rootView, id);
      if (activateBtn == null) {
        break missingId;
      }

      id = R.id.inactive_container;
      RelativeLayout inactiveContainer = ViewBindings.findChildViewById(rootView, id);
      if (inactiveContainer == null) {
        break missingId;
      }

      id = R.id.inactive_message_desc;
      TextView inactiveMessageDesc = ViewBindings.findChildViewById(rootView, id);
      if (inactiveMessageDesc == null) {
        break missingId;
      }

      id = R.id.messages_list;
      ListView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.messages_progress_bar;
      ProgressBar messagesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (messagesProgressBar == null) {
        break missingId;
      }

      id = R.id.messages_swipe_refresh;
      SwipeRefreshLayout messagesSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (messagesSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.msg_list_container;
      RelativeLayout msgListContainer = ViewBindings.findChildViewById(rootView, id);
      if (msgListContainer == null) {
        break missingId;
      }

      id = R.id.no_message;
      TextView noMessage = ViewBindings.findChildViewById(rootView, id);
      if (noMessage == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with a ClassCastException, after all children
      // have been found.
      FrameLayout tabMessages = (FrameLayout) rootView;

      return new FragmentMessagesBinding((FrameLayout) rootView, actionButton, activateBtn,
          inactiveContainer, inactiveMessageDesc, messagesList, messagesProgressBar,
          messagesSwipeRefresh, msgListContainer, noMessage, tabMessages);
    }
    // Turns the numeric id into its resource name, so the message names a view from the layout
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a half-filled binding is never returned, so code using the public fields
    // can treat them as non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
