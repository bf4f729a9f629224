/*
 * Wraps detail_activity_header, a LinearLayout root with an actions container, a quick-actions row
 * and an entries divider. bind looks up three children by ID, uses the root itself as
 * infoContainerHeader, and throws naming the first missing ID; inflate just creates the tree and
 * calls bind.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class DetailActivityHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionsContainer;

  @NonNull
  public final View entriesDivider;

  @NonNull
  public final LinearLayout infoContainerHeader;

  @NonNull
  public final LinearLayout quickActions;

  private DetailActivityHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionsContainer, @NonNull View entriesDivider,
      @NonNull LinearLayout infoContainerHeader, @NonNull LinearLayout quickActions) {
    this.rootView = rootView;
    this.actionsContainer = actionsContainer;
    this.entriesDivider = entriesDivider;
    this.infoContainerHeader = infoContainerHeader;
    this.quickActions = quickActions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailActivityHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailActivityHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root instead of the parent; attaching
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.detail_activity_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailActivityHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Checked in order actions_container, entries_divider, quick_actions; a break leaves id set to
    // the child that failed.
    missingId: {
      id = R.id.actions_container;
      LinearLayout actionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionsContainer == null) {
        break missingId;
      }

      id = R.id.entries_divider;
      View entriesDivider = ViewBindings.findChildViewById(rootView, id);
      if (entriesDivider == null) {
        break missingId;
      }

      // infoContainerHeader is the root, cast rather than looked up, so it and getRoot return the
      // same object; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout infoContainerHeader = (LinearLayout) rootView;

      id = R.id.quick_actions;
      LinearLayout quickActions = ViewBindings.findChildViewById(rootView, id);
      if (quickActions == null) {
        break missingId;
      }

      return new DetailActivityHeaderBinding((LinearLayout) rootView, actionsContainer,
          entriesDivider, infoContainerHeader, quickActions);
    }
    // Builds the message from the full resource name of the failed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
