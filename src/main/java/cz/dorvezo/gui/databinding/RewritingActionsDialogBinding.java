/*
 * Gives typed access to the views of the rewriting_actions_dialog layout so callers can use them
 * without repeated ID lookups. Either inflate overload builds the layout and hands the new root to
 * bind, or a caller passes an already inflated view to bind directly. bind resolves twenty child
 * views (seven LinearLayout, thirteen Button) and only then builds the instance. A missing ID ends
 * binding with a NullPointerException, and a root that is not a ScrollView fails the final cast,
 * so bind never returns a partly filled binding.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class RewritingActionsDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field is final and set once in the constructor, so each keeps pointing at the
   * view bind found for its ID; inflating the layout again needs a new binding object.
   */
  @NonNull
  public final LinearLayout actionAnswerCallImmediately;

  @NonNull
  public final LinearLayout actionForwardCall;

  @NonNull
  public final LinearLayout actionOverride;

  @NonNull
  public final LinearLayout actionOverrideLocationPolicy;

  @NonNull
  public final LinearLayout actionRejectCall;

  @NonNull
  public final LinearLayout actionSetHeader;

  @NonNull
  public final LinearLayout actionShowCustomAlert;

  @NonNull
  public final Button answerCallImmediatelyAction;

  @NonNull
  public final Button append;

  @NonNull
  public final Button forwardCallAction;

  @NonNull
  public final Button overrideDialAction;

  @NonNull
  public final Button overrideDialOutAccount;

  @NonNull
  public final Button overrideLocationPolicy;

  @NonNull
  public final Button prepend;

  @NonNull
  public final Button recordCalls;

  @NonNull
  public final Button rejectCallAction;

  @NonNull
  public final Button replaceWith;

  @NonNull
  public final Button setHeaderAction;

  @NonNull
  public final Button showCustomAlert;

  @NonNull
  public final Button tryOthers;

  /**
   * Private, so instances come from bind, which has already rejected a null result for every
   * lookup; the constructor only stores the references.
   */
  private RewritingActionsDialogBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout actionAnswerCallImmediately, @NonNull LinearLayout actionForwardCall,
      @NonNull LinearLayout actionOverride, @NonNull LinearLayout actionOverrideLocationPolicy,
      @NonNull LinearLayout actionRejectCall, @NonNull LinearLayout actionSetHeader,
      @NonNull LinearLayout actionShowCustomAlert, @NonNull Button answerCallImmediatelyAction,
      @NonNull Button append, @NonNull Button forwardCallAction, @NonNull Button overrideDialAction,
      @NonNull Button overrideDialOutAccount, @NonNull Button overrideLocationPolicy,
      @NonNull Button prepend, @NonNull Button recordCalls, @NonNull Button rejectCallAction,
      @NonNull Button replaceWith, @NonNull Button setHeaderAction, @NonNull Button showCustomAlert,
      @NonNull Button tryOthers) {
    this.rootView = rootView;
    this.actionAnswerCallImmediately = actionAnswerCallImmediately;
    this.actionForwardCall = actionForwardCall;
    this.actionOverride = actionOverride;
    this.actionOverrideLocationPolicy = actionOverrideLocationPolicy;
    this.actionRejectCall = actionRejectCall;
    this.actionSetHeader = actionSetHeader;
    this.actionShowCustomAlert = actionShowCustomAlert;
    this.answerCallImmediatelyAction = answerCallImmediatelyAction;
    this.append = append;
    this.forwardCallAction = forwardCallAction;
    this.overrideDialAction = overrideDialAction;
    this.overrideDialOutAccount = overrideDialOutAccount;
    this.overrideLocationPolicy = overrideLocationPolicy;
    this.prepend = prepend;
    this.recordCalls = recordCalls;
    this.rejectCallAction = rejectCallAction;
    this.replaceWith = replaceWith;
    this.setHeaderAction = setHeaderAction;
    this.showCustomAlert = showCustomAlert;
    this.tryOthers = tryOthers;
  }

  /**
   * Returns the same ScrollView object that bind received, so showing or attaching it shows the
   * whole tree these fields point into.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RewritingActionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters for, so the
    // root's layout_* attributes are not applied and the view stays unattached until the caller
    // places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RewritingActionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters can be built to match it; attaching is always
    // false here and is done by hand below, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.rewriting_actions_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so if a view is missing the exception is thrown
    // while the root is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static RewritingActionsDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // The labeled block lets any failed lookup skip the constructor call and fall through to the
    // error path with id still holding the failing ID. Checks run in a fixed order, so when
    // several views are missing only the first is named: if both append and prepend are absent,
    // the message names append.
    missingId: {
      id = R.id.action_answer_call_immediately;
      LinearLayout actionAnswerCallImmediately = ViewBindings.findChildViewById(rootView, id);
      if (actionAnswerCallImmediately == null) {
        break missingId;
      }

      id = R.id.action_forward_call;
      LinearLayout actionForwardCall = ViewBindings.findChildViewById(rootView, id);
      if (actionForwardCall == null) {
        break missingId;
      }

      id = R.id.action_override;
      LinearLayout actionOverride = ViewBindings.findChildViewById(rootView, id);
      if (actionOverride == null) {
        break missingId;
      }

      id = R.id.action_override_location_policy;
      LinearLayout actionOverrideLocationPolicy = ViewBindings.findChildViewById(rootView, id);
      if (actionOverrideLocationPolicy == null) {
        break missingId;
      }

      id = R.id.action_reject_call;
      LinearLayout actionRejectCall = ViewBindings.findChildViewById(rootView, id);
      if (actionRejectCall == null) {
        break missingId;
      }

      id = R.id.action_set_header;
      LinearLayout actionSetHeader = ViewBindings.findChildViewById(rootView, id);
      if (actionSetHeader == null) {
        break missingId;
      }

      id = R.id.action_show_custom_alert;
      LinearLayout actionShowCustomAlert = ViewBindings.findChildViewById(rootView, id);
      if (actionShowCustomAlert == null) {
        break missingId;
      }

      id = R.id.answer_call_immediately_action;
      Button answerCallImmediatelyAction = ViewBindings.findChildViewById(rootView, id);
      if (answerCallImmediatelyAction == null) {
        break missingId;
      }

      id = R.id.append;
      Button append = ViewBindings.findChildViewById(rootView, id);
      if (append == null) {
        break missingId;
      }

      id = R.id.forward_call_action;
      Button forwardCallAction = ViewBindings.findChildViewById(rootView, id);
      if (forwardCallAction == null) {
        break missingId;
      }

      id = R.id.override_dial_action;
      Button overrideDialAction = ViewBindings.findChildViewById(rootView, id);
      if (overrideDialAction == null) {
        break missingId;
      }

      id = R.id.override_dial_out_account;
      Button overrideDialOutAccount = ViewBindings.findChildViewById(rootView, id);
      if (overrideDialOutAccount == null) {
        break missingId;
      }

      id = R.id.override_location_policy;
      Button overrideLocationPolicy = ViewBindings.findChildViewById(rootView, id);
      if (overrideLocationPolicy == null) {
        break missingId;
      }

      id = R.id.prepend;
      Button prepend = ViewBindings.findChildViewById(rootView, id);
      if (prepend == null) {
        break missingId;
      }

      id = R.id.record_calls;
      Button recordCalls = ViewBindings.findChildViewById(rootView, id);
      if (recordCalls == null) {
        break missingId;
      }

      id = R.id.reject_call_action;
      Button rejectCallAction = ViewBindings.findChildViewById(rootView, id);
      if (rejectCallAction == null) {
        break missingId;
      }

      id = R.id.replace_with;
      Button replaceWith = ViewBindings.findChildViewById(rootView, id);
      if (replaceWith == null) {
        break missingId;
      }

      id = R.id.set_header_action;
      Button setHeaderAction = ViewBindings.findChildViewById(rootView, id);
      if (setHeaderAction == null) {
        break missingId;
      }

      id = R.id.show_custom_alert;
      Button showCustomAlert = ViewBindings.findChildViewById(rootView, id);
      if (showCustomAlert == null) {
        break missingId;
      }

      id = R.id.try_others;
      Button tryOthers = ViewBindings.findChildViewById(rootView, id);
      if (tryOthers == null) {
        break missingId;
      }

      // The cast runs only after all twenty lookups succeed, so a layout whose root is not a
      // ScrollView throws ClassCastException instead of the missing-view error.
      return new RewritingActionsDialogBinding((ScrollView) rootView, actionAnswerCallImmediately,
          actionForwardCall, actionOverride, actionOverrideLocationPolicy, actionRejectCall,
          actionSetHeader, actionShowCustomAlert, answerCallImmediatelyAction, append,
          forwardCallAction, overrideDialAction, overrideDialOutAccount, overrideLocationPolicy,
          prepend, recordCalls, rejectCallAction, replaceWith, setHeaderAction, showCustomAlert,
          tryOthers);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/entry, so a failure
    // at the last lookup yields a name ending in id/try_others rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown to report the broken layout; callers cannot get a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
