/*
 * Turns the conversation_list_activity layout into typed references to its floating action button,
 * message list, selection layout, toolbar and selected-list text. inflate creates the tree from
 * the layout resource, and bind resolves each child by id. bind returns a fully populated binding
 * or throws NullPointerException naming the first id not found.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.ListView;

public final class ConversationListActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton actionButton;

  /**
   * This is the ListView from cz.dorvezo.softphone.widget, not android.widget.ListView. The view
   * with id messages_list must be that type for the assignment in bind to succeed.
   */
  @NonNull
  public final ListView messagesList;

  @NonNull
  public final RelativeLayout selectionLayout;

  /**
   * The class name is written out in full so this Toolbar type is explicit; the shown imports
   * bring in no other Toolbar.
   */
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final TextView txtSelectedList;

  private ConversationListActivityBinding(@NonNull final RelativeLayout rootView,
      @NonNull final FloatingActionButton actionButton, @NonNull final ListView messagesList,
      @NonNull final RelativeLayout selectionLayout,
      @NonNull final androidx.appcompat.widget.Toolbar toolbar,
      @NonNull final TextView txtSelectedList) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.messagesList = messagesList;
    this.selectionLayout = selectionLayout;
    this.toolbar = toolbar;
    this.txtSelectedList = txtSelectedList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's root even when a parent is given.
    // The parent only shapes the root's layout parameters, and attachment is left to the addView
    // call.
    View root = inflater.inflate(R.layout.conversation_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationListActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before every lookup, so after a break it identifies the view that was
      // missing. The order action_button, messages_list, selection_layout, toolbar,
      // txt_selected_list decides which id is reported when several are missing.
      id = R.id.action_button;
      FloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.messages_list;
      ListView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.selection_layout;
      RelativeLayout selectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_selected_list;
      TextView txtSelectedList = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectedList == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-id exception.
      return new ConversationListActivityBinding((RelativeLayout) rootView, actionButton, messagesList,
          selectionLayout, toolbar, txtSelectedList);
    }
    // This line is reached only by a break and turns the int id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
