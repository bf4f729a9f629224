/*
 * Binds the history_item_group layout, a RelativeLayout row with text labels, indicator images, a
 * detail-button container and an info group, and exposes each as a typed final field. The inflate
 * overloads build the view tree and delegate to bind. bind resolves the children by id in a fixed
 * order, stops at the first one missing and reports its resource name in a NullPointerException.
 * The item field is the root itself, so item and getRoot return the same view.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

/**
 * Fields are set once by the private constructor; callers get instances only through inflate or
 * bind.
 */
public final class HistoryItemGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView callDate;

  @NonNull
  public final TextView callResult;

  @NonNull
  public final TextView contactNumber;

  @NonNull
  public final ImageView directionIndicator;

  @NonNull
  public final LinearLayout groupInfo;

  @NonNull
  public final TextView groupLabel;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final FrameLayout historyDetailBtn;

  @NonNull
  public final ImageView icHistoryDetail;

  /**
   * The same object as rootView. It is taken by casting the root rather than by a child lookup,
   * since the child search never visits the root.
   */
  @NonNull
  public final RelativeLayout item;

  @NonNull
  public final ImageView recordingIndicator;

  /**
   * Receives rootView and item as the same reference, so both the field and getRoot stay available
   * to callers.
   */
  private HistoryItemGroupBinding(@NonNull RelativeLayout rootView, @NonNull TextView callDate,
      @NonNull TextView callResult, @NonNull TextView contactNumber,
      @NonNull ImageView directionIndicator, @NonNull LinearLayout groupInfo,
      @NonNull TextView groupLabel, @NonNull TextView groupName,
      @NonNull FrameLayout historyDetailBtn, @NonNull ImageView icHistoryDetail,
      @NonNull RelativeLayout item, @NonNull ImageView recordingIndicator) {
    this.rootView = rootView;
    this.callDate = callDate;
    this.callResult = callResult;
    this.contactNumber = contactNumber;
    this.directionIndicator = directionIndicator;
    this.groupInfo = groupInfo;
    this.groupLabel = groupLabel;
    this.groupName = groupName;
    this.historyDetailBtn = historyDetailBtn;
    this.icHistoryDetail = icHistoryDetail;
    this.item = item;
    this.recordingIndicator = recordingIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens below, so bind always gets the
    // row's own RelativeLayout root.
    View root = inflater.inflate(R.layout.history_item_group, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryItemGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks here with id naming the view that was not found.
    missingId: {
      id = R.id.call_date;
      TextView callDate = ViewBindings.findChildViewById(rootView, id);
      if (callDate == null) {
        break missingId;
      }

      id = R.id.call_result;
      TextView callResult = ViewBindings.findChildViewById(rootView, id);
      if (callResult == null) {
        break missingId;
      }

      id = R.id.contact_number;
      TextView contactNumber = ViewBindings.findChildViewById(rootView, id);
      if (contactNumber == null) {
        break missingId;
      }

      id = R.id.direction_indicator;
      ImageView directionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (directionIndicator == null) {
        break missingId;
      }

      id = R.id.group_info;
      LinearLayout groupInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupInfo == null) {
        break missingId;
      }

      id = R.id.group_label;
      TextView groupLabel = ViewBindings.findChildViewById(rootView, id);
      if (groupLabel == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.history_detail_btn;
      FrameLayout historyDetailBtn = ViewBindings.findChildViewById(rootView, id);
      if (historyDetailBtn == null) {
        break missingId;
      }

      id = R.id.ic_history_detail;
      ImageView icHistoryDetail = ViewBindings.findChildViewById(rootView, id);
      if (icHistoryDetail == null) {
        break missingId;
      }

      // This cast does not touch id and cannot break out of the block. It fails only with
      // ClassCastException when the root is not a RelativeLayout.
      RelativeLayout item = (RelativeLayout) rootView;

      // Looked up after the root cast, so if this view is missing, id already holds
      // R.id.recording_indicator and the error names it.
      id = R.id.recording_indicator;
      ImageView recordingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (recordingIndicator == null) {
        break missingId;
      }

      return new HistoryItemGroupBinding((RelativeLayout) rootView, callDate, callResult,
          contactNumber, directionIndicator, groupInfo, groupLabel, groupName, historyDetailBtn,
          icHistoryDetail, item, recordingIndicator);
    }
    // Example: if group_label is missing, the five lookups before it succeed, the break leaves id
    // at R.id.group_label, and the exception message ends with id/group_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
