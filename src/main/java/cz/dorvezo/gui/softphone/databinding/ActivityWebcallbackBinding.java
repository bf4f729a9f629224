/*
 * Binds the activity_webcallback layout, a RelativeLayout root holding three TextViews for cancel,
 * message and ok. inflate builds the tree and calls bind. bind finds the three children by id in
 * that order and throws, naming the first missing one; it also serves a tree inflated elsewhere.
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

import cz.dorvezo.gui.softphone.R;

public final class ActivityWebcallbackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * All three children are typed TextView, so any TextView subclass in the layout passes the
   * lookup's implicit cast.
   */
  @NonNull
  public final TextView webcallbackCancel;

  @NonNull
  public final TextView webcallbackMessage;

  @NonNull
  public final TextView webcallbackOk;

  private ActivityWebcallbackBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView webcallbackCancel, @NonNull TextView webcallbackMessage,
      @NonNull TextView webcallbackOk) {
    this.rootView = rootView;
    this.webcallbackCancel = webcallbackCancel;
    this.webcallbackMessage = webcallbackMessage;
    this.webcallbackOk = webcallbackOk;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebcallbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebcallbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching below requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_webcallback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebcallbackBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // If webcallback_message and webcallback_ok were both missing, the message would name
    // webcallback_message, the first to fail.
    missingId: {
      id = R.id.webcallback_cancel;
      TextView webcallbackCancel = ViewBindings.findChildViewById(rootView, id);
      if (webcallbackCancel == null) {
        break missingId;
      }

      id = R.id.webcallback_message;
      TextView webcallbackMessage = ViewBindings.findChildViewById(rootView, id);
      if (webcallbackMessage == null) {
        break missingId;
      }

      id = R.id.webcallback_ok;
      TextView webcallbackOk = ViewBindings.findChildViewById(rootView, id);
      if (webcallbackOk == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException.
      return new ActivityWebcallbackBinding((RelativeLayout) rootView, webcallbackCancel,
          webcallbackMessage, webcallbackOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
