/*
 * Holds typed references to the views of the status_item layout, whose root is a CardView
 * containing a MessageInfoItemView. Callers either inflate the layout through one of the inflate
 * overloads, which both end in bind, or call bind on a view they already have. bind looks up the
 * child by id and fails with a NullPointerException naming the missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.message.MessageInfoItemView;

public final class StatusItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MessageInfoItemView msgInfoView;

  private StatusItemBinding(@NonNull CardView rootView,
      @NonNull MessageInfoItemView msgInfoView) {
    this.rootView = rootView;
    this.msgInfoView = msgInfoView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so the parent only supplies layout parameters; attaching
    // is done explicitly below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.msg_info_view;
      MessageInfoItemView msgInfoView = ViewBindings.findChildViewById(rootView, id);
      if (msgInfoView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a CardView.
      return new StatusItemBinding((CardView) rootView, msgInfoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
