/*
 * Binds the top_bar layout, whose views are inflated straight into a caller-supplied parent rather
 * than under a root of their own. inflate requires the parent, adds the layout to it and calls
 * bind on that parent, so the binding's root is the parent itself. bind finds the back button,
 * call info, call state, call timer, more icon, number, right view and title in that order. It
 * throws a NullPointerException naming the first one it cannot find.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.FloatActionButton;
import cz.dorvezo.softphone.widget.ImageButton;

public final class TopBarBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever view bind was called on, not a view of a
   * fixed layout type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final RelativeLayout callInfo;

  @NonNull
  public final TextView callState;

  @NonNull
  public final Chronometer callTime;

  @NonNull
  public final FloatActionButton moreIcon;

  @NonNull
  public final TextView number;

  @NonNull
  public final FrameLayout rightView;

  @NonNull
  public final TextView title;

  private TopBarBinding(@NonNull View rootView, @NonNull ImageButton backBtn,
      @NonNull RelativeLayout callInfo, @NonNull TextView callState,
      @NonNull Chronometer callTime, @NonNull FloatActionButton moreIcon,
      @NonNull TextView number, @NonNull FrameLayout rightView, @NonNull TextView title) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.callInfo = callInfo;
    this.callState = callState;
    this.callTime = callTime;
    this.moreIcon = moreIcon;
    this.number = number;
    this.rightView = rightView;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent: the layout can only be placed into an existing
   * container.
   */
  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Despite the @NonNull annotation, this check turns a null parent into an immediate
    // NullPointerException with the message parent, before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent; the returned view is ignored
    // because the lookups below run on parent.
    inflater.inflate(R.layout.top_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static TopBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.back_btn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.call_info;
      RelativeLayout callInfo = ViewBindings.findChildViewById(rootView, id);
      if (callInfo == null) {
        break missingId;
      }

      id = R.id.call_state;
      TextView callState = ViewBindings.findChildViewById(rootView, id);
      if (callState == null) {
        break missingId;
      }

      id = R.id.call_time;
      Chronometer callTime = ViewBindings.findChildViewById(rootView, id);
      if (callTime == null) {
        break missingId;
      }

      id = R.id.more_icon;
      FloatActionButton moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.right_view;
      FrameLayout rightView = ViewBindings.findChildViewById(rootView, id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed through uncast, so any View can serve as the root as long as it
      // contains all eight children.
      return new TopBarBinding(rootView, backBtn, callInfo, callState, callTime, moreIcon, number,
          rightView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
