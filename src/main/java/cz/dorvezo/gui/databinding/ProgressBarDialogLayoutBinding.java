/*
 * Binds a progress dialog layout: a ProgressBar, a title text view and a message text view inside
 * a RelativeLayout root. Both inflate overloads end in bind. bind resolves the three children by
 * id and throws a NullPointerException naming the first missing one. logsProgressLayout is the
 * root view itself, so it and getRoot return the same object.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class ProgressBarDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar logsProgress;

  @NonNull
  public final RelativeLayout logsProgressLayout;

  @NonNull
  public final TextView logsProgressMessage;

  @NonNull
  public final TextView logsProgressTitle;

  private ProgressBarDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar logsProgress, @NonNull RelativeLayout logsProgressLayout,
      @NonNull TextView logsProgressMessage, @NonNull TextView logsProgressTitle) {
    this.rootView = rootView;
    this.logsProgress = logsProgress;
    this.logsProgressLayout = logsProgressLayout;
    this.logsProgressMessage = logsProgressMessage;
    this.logsProgressTitle = logsProgressTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout's root. When attaching is
    // requested, it is done by a separate addView, so bind always receives the inflated layout.
    View root = inflater.inflate(R.layout.progress_bar_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.logsProgress;
      ProgressBar logsProgress = ViewBindings.findChildViewById(rootView, id);
      if (logsProgress == null) {
        break missingId;
      }

      // No lookup happens here. The field is the root view cast to RelativeLayout, so it cannot
      // fail by id and leaves id unchanged. A root of another type throws ClassCastException
      // instead.
      RelativeLayout logsProgressLayout = (RelativeLayout) rootView;

      id = R.id.logsProgressMessage;
      TextView logsProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (logsProgressMessage == null) {
        break missingId;
      }

      id = R.id.logsProgressTitle;
      TextView logsProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (logsProgressTitle == null) {
        break missingId;
      }

      return new ProgressBarDialogLayoutBinding((RelativeLayout) rootView, logsProgress,
          logsProgressLayout, logsProgressMessage, logsProgressTitle);
    }
    // For example, if logsProgressMessage is the first absent child, id still holds
    // R.id.logsProgressMessage here, and its full resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
