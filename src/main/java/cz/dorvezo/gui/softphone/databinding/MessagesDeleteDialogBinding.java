/*
 * Binds the messages_delete_dialog layout, a LinearLayout with a title, a description and a
 * confirmation checkbox, to typed fields. Dialog code can then fill in the texts and read the
 * checkbox through this holder. With no parent, inflate yields a detached view that the caller
 * places itself. bind resolves all three children and either returns the holder or throws.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class MessagesDeleteDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The checked state lives in the view, not in this holder. Reading it means calling isChecked on
   * this field each time, because nothing is cached.
   */
  @NonNull
  public final CheckBox messagesDeleteConfirmationCheckbox;

  @NonNull
  public final TextView messagesDeleteDescription;

  @NonNull
  public final TextView messagesDeleteTitle;

  private MessagesDeleteDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox messagesDeleteConfirmationCheckbox,
      @NonNull TextView messagesDeleteDescription, @NonNull TextView messagesDeleteTitle) {
    this.rootView = rootView;
    this.messagesDeleteConfirmationCheckbox = messagesDeleteConfirmationCheckbox;
    this.messagesDeleteDescription = messagesDeleteDescription;
    this.messagesDeleteTitle = messagesDeleteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesDeleteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent to build layout params from, the root's layout_width and layout_height
    // attributes are not kept. The view gets params only when something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessagesDeleteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.messages_delete_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesDeleteDialogBinding bind(@NonNull View rootView) {
    int id;
    // Order is checkbox, description, title. The first missing one breaks out with id pointing at
    // it, so a message naming the checkbox says nothing about the other two.
    missingId: {
      id = R.id.messages_delete_confirmation_checkbox;
      CheckBox messagesDeleteConfirmationCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (messagesDeleteConfirmationCheckbox == null) {
        break missingId;
      }

      id = R.id.messages_delete_description;
      TextView messagesDeleteDescription = ViewBindings.findChildViewById(rootView, id);
      if (messagesDeleteDescription == null) {
        break missingId;
      }

      id = R.id.messages_delete_title;
      TextView messagesDeleteTitle = ViewBindings.findChildViewById(rootView, id);
      if (messagesDeleteTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. A different root type throws ClassCastException
      // even when all three children exist.
      return new MessagesDeleteDialogBinding((LinearLayout) rootView,
          messagesDeleteConfirmationCheckbox, messagesDeleteDescription, messagesDeleteTitle);
    }
    // This is reached only after a break, when id holds the ID that findChildViewById returned
    // null for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
