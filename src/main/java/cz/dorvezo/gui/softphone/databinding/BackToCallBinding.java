/*
 * Binds the back_to_call layout, a FrameLayout root, to final references to seven required
 * descendants. These are a Chronometer with its FrameLayout container, hold, name and text
 * TextViews, a RelativeLayout and a photo ImageView. Both inflate overloads create the tree and
 * funnel it into bind, which looks the ids up in a fixed order. bind returns a complete binding or
 * throws naming the first missing id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class BackToCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as Chronometer, so callers can use its timer methods directly without a cast.
   */
  @NonNull
  public final Chronometer callTime;

  @NonNull
  public final FrameLayout callTimeContainer;

  @NonNull
  public final TextView holdView;

  @NonNull
  public final RelativeLayout infoConainer;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final TextView textView;

  /**
   * Called only by bind after all seven lookups have returned non-null views; it performs no
   * checks of its own.
   */
  private BackToCallBinding(@NonNull FrameLayout rootView, @NonNull Chronometer callTime,
      @NonNull FrameLayout callTimeContainer, @NonNull TextView holdView,
      @NonNull RelativeLayout infoConainer, @NonNull TextView nameView,
      @NonNull ImageView photoView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.callTime = callTime;
    this.callTimeContainer = callTimeContainer;
    this.holdView = holdView;
    this.infoConainer = infoConainer;
    this.nameView = nameView;
    this.photoView = photoView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackToCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated unattached, so the returned view is the layout's own root and parent contributes only
   * layout parameters. The view is attached afterwards, which needs a non-null parent.
   */
  @NonNull
  public static BackToCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.back_to_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackToCallBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception can name it.
    int id;
    // Each lookup searches the whole subtree below rootView. If call_time is present but
    // callTimeContainer is not, id still holds callTimeContainer's id at the break and the five
    // later lookups are skipped.
    missingId: {
      id = R.id.call_time;
      Chronometer callTime = ViewBindings.findChildViewById(rootView, id);
      if (callTime == null) {
        break missingId;
      }

      id = R.id.callTimeContainer;
      FrameLayout callTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (callTimeContainer == null) {
        break missingId;
      }

      id = R.id.hold_view;
      TextView holdView = ViewBindings.findChildViewById(rootView, id);
      if (holdView == null) {
        break missingId;
      }

      id = R.id.infoConainer;
      RelativeLayout infoConainer = ViewBindings.findChildViewById(rootView, id);
      if (infoConainer == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.photo_view;
      ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and throws ClassCastException for any other view
      // type.
      return new BackToCallBinding((FrameLayout) rootView, callTime, callTimeContainer, holdView,
          infoConainer, nameView, photoView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
