/*
 * Binds the select_account_with_status_item layout, a RelativeLayout row showing account
 * information with a state text, a voicemail text and the custom DndAutoView and
 * NoThemeAppCompatTextView widgets. inflate builds the tree and passes it to bind. bind looks up
 * all seven ids in turn and builds the holder only when each is found, so no field of an instance
 * is null. On the first missing id it throws, naming that id.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.widget.DndAutoView;
import cz.dorvezo.widget.NoThemeAppCompatTextView;

public final class SelectAccountWithStatusItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout accountInfoContainer;

  @NonNull
  public final ConstraintLayout accountOval;

  @NonNull
  public final DndAutoView dndAutoView;

  @NonNull
  public final LinearLayout rightInfo;

  @NonNull
  public final TextView state;

  @NonNull
  public final NoThemeAppCompatTextView tvSelectAccountView;

  @NonNull
  public final TextView voicemail;

  /**
   * Private; bind is the only caller, and it passes arguments already checked for null.
   */
  private SelectAccountWithStatusItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout accountInfoContainer, @NonNull ConstraintLayout accountOval,
      @NonNull DndAutoView dndAutoView, @NonNull LinearLayout rightInfo, @NonNull TextView state,
      @NonNull NoThemeAppCompatTextView tvSelectAccountView, @NonNull TextView voicemail) {
    this.rootView = rootView;
    this.accountInfoContainer = accountInfoContainer;
    this.accountOval = accountOval;
    this.dndAutoView = dndAutoView;
    this.rightInfo = rightInfo;
    this.state = state;
    this.tvSelectAccountView = tvSelectAccountView;
    this.voicemail = voicemail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectAccountWithStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not built and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectAccountWithStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the row's root as the return value for bind to cast. The parent still supplies
    // layout params, and it must be non-null when attachToParent is true because addView is called
    // on it.
    View root = inflater.inflate(R.layout.select_account_with_status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectAccountWithStatusItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the written order and stop at the first null. If both dnd_auto_view and
    // voicemail were missing, the message would name only dnd_auto_view, since it is checked third
    // and voicemail last.
    missingId: {
      id = R.id.account_info_container;
      FrameLayout accountInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoContainer == null) {
        break missingId;
      }

      id = R.id.account_oval;
      ConstraintLayout accountOval = ViewBindings.findChildViewById(rootView, id);
      if (accountOval == null) {
        break missingId;
      }

      id = R.id.dnd_auto_view;
      DndAutoView dndAutoView = ViewBindings.findChildViewById(rootView, id);
      if (dndAutoView == null) {
        break missingId;
      }

      id = R.id.right_info;
      LinearLayout rightInfo = ViewBindings.findChildViewById(rootView, id);
      if (rightInfo == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.tvSelectAccountView;
      // The assignment is typed as the custom text view, so a view under this id must be of that
      // class or a subclass.
      NoThemeAppCompatTextView tvSelectAccountView = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAccountView == null) {
        break missingId;
      }

      id = R.id.voicemail;
      TextView voicemail = ViewBindings.findChildViewById(rootView, id);
      if (voicemail == null) {
        break missingId;
      }

      // The root must be a RelativeLayout to match getRoot's declared type; any other root throws
      // ClassCastException here.
      return new SelectAccountWithStatusItemBinding((RelativeLayout) rootView, accountInfoContainer,
          accountOval, dndAutoView, rightInfo, state, tvSelectAccountView, voicemail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the resource name of the last id assigned, which is the lookup that broke out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
