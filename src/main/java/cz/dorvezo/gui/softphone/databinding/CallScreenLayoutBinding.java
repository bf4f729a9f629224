/*
 * Binds the call_screen_layout layout, whose root is a CoordinatorLayout, to six call widgets
 * found beneath it. inflate builds the tree from R.layout.call_screen_layout. bind looks up each
 * widget by id in field order, and the private constructor stores them. Five fields are typed as
 * the app's own widget classes, so each lookup also checks the view's class through the assignment
 * cast.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.call.widget.BottomSheetControlsView;
import cz.dorvezo.softphone.call.widget.CallControlsView;
import cz.dorvezo.softphone.call.widget.DtmfView;
import cz.dorvezo.softphone.call.widget.KeypadView;
import cz.dorvezo.softphone.call.widget.TopView;

public final class CallScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * bottomLayout and bottom_sheet_layout are separate ids: this one is a plain RelativeLayout,
   * while bottomSheetLayout is a BottomSheetControlsView.
   */
  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final BottomSheetControlsView bottomSheetLayout;

  @NonNull
  public final CallControlsView callControls;

  /**
   * Found under call_keypad_view, an id distinct from the call_keypadview that CallKeypadBinding
   * binds.
   */
  @NonNull
  public final KeypadView callKeypadView;

  @NonNull
  public final DtmfView dtmfView;

  @NonNull
  public final TopView topView;

  private CallScreenLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull BottomSheetControlsView bottomSheetLayout,
      @NonNull CallControlsView callControls, @NonNull KeypadView callKeypadView,
      @NonNull DtmfView dtmfView, @NonNull TopView topView) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.bottomSheetLayout = bottomSheetLayout;
    this.callControls = callControls;
    this.callKeypadView = callKeypadView;
    this.dtmfView = dtmfView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate; the parent only supplies layout params, and attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.call_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallScreenLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow field order, so a layout missing both dtmf_view and top_view fails naming
    // dtmf_view.
    missingId: {
      id = R.id.bottomLayout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_layout;
      // If the view under this id is not a BottomSheetControlsView, the assignment throws
      // ClassCastException rather than the missing-view exception.
      BottomSheetControlsView bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.call_controls;
      CallControlsView callControls = ViewBindings.findChildViewById(rootView, id);
      if (callControls == null) {
        break missingId;
      }

      id = R.id.call_keypad_view;
      KeypadView callKeypadView = ViewBindings.findChildViewById(rootView, id);
      if (callKeypadView == null) {
        break missingId;
      }

      id = R.id.dtmf_view;
      DtmfView dtmfView = ViewBindings.findChildViewById(rootView, id);
      if (dtmfView == null) {
        break missingId;
      }

      id = R.id.top_view;
      TopView topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after all six lookups succeed; any other root type
      // throws ClassCastException.
      return new CallScreenLayoutBinding((CoordinatorLayout) rootView, bottomLayout,
          bottomSheetLayout, callControls, callKeypadView, dtmfView, topView);
    }
    // getResourceName converts the numeric id into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
