/*
 * Wraps dialog_call_redirection, a FrameLayout root holding two option groups, each paired with an
 * icon and a name text, plus a title and a progress group with its own bar and title. bind looks
 * up ten children by ID, treats the root itself as redirectionDialogRoot, and builds the holder;
 * the first missing ID stops the walk and becomes the exception message. Both inflate overloads
 * only build the view tree and pass its root to bind.
 */
package cz.dorvezo.gui.softphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.softphone.R;

public final class DialogCallRedirectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView initialAppIcon;

  @NonNull
  public final TextView initialAppName;

  @NonNull
  public final ImageView redirectionAppIcon;

  @NonNull
  public final TextView redirectionAppName;

  @NonNull
  public final ProgressBar redirectionDialogProgress;

  @NonNull
  public final TextView redirectionDialogProgressTitle;

  @NonNull
  public final FrameLayout redirectionDialogRoot;

  @NonNull
  public final TextView redirectionDialogTitle;

  @NonNull
  public final RelativeLayout vgInitialDialerOption;

  @NonNull
  public final RelativeLayout vgRedirectDialerOption;

  @NonNull
  public final LinearLayout vgRedirectionDialogProgress;

  /**
   * Private: bind is the only caller, after all ten lookups have returned non-null.
   */
  private DialogCallRedirectionBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView initialAppIcon, @NonNull TextView initialAppName,
      @NonNull ImageView redirectionAppIcon, @NonNull TextView redirectionAppName,
      @NonNull ProgressBar redirectionDialogProgress,
      @NonNull TextView redirectionDialogProgressTitle,
      @NonNull FrameLayout redirectionDialogRoot, @NonNull TextView redirectionDialogTitle,
      @NonNull RelativeLayout vgInitialDialerOption,
      @NonNull RelativeLayout vgRedirectDialerOption,
      @NonNull LinearLayout vgRedirectionDialogProgress) {
    this.rootView = rootView;
    this.initialAppIcon = initialAppIcon;
    this.initialAppName = initialAppName;
    this.redirectionAppIcon = redirectionAppIcon;
    this.redirectionAppName = redirectionAppName;
    this.redirectionDialogProgress = redirectionDialogProgress;
    this.redirectionDialogProgressTitle = redirectionDialogProgressTitle;
    this.redirectionDialogRoot = redirectionDialogRoot;
    this.redirectionDialogTitle = redirectionDialogTitle;
    this.vgInitialDialerOption = vgInitialDialerOption;
    this.vgRedirectDialerOption = vgRedirectDialerOption;
    this.vgRedirectionDialogProgress = vgRedirectionDialogProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallRedirectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallRedirectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the call returns the dialog's own FrameLayout root rather than the parent,
    // which bind requires; a given parent still shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_call_redirection, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so a parent must be supplied in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallRedirectionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The ten lookups run in field order; each null breaks out with id still holding that child's
    // ID, so the error names the first gap, e.g. initial_app_name when the name text is absent but
    // the icon before it was found.
    missingId: {
      id = R.id.initial_app_icon;
      ImageView initialAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (initialAppIcon == null) {
        break missingId;
      }

      id = R.id.initial_app_name;
      TextView initialAppName = ViewBindings.findChildViewById(rootView, id);
      if (initialAppName == null) {
        break missingId;
      }

      id = R.id.redirection_app_icon;
      ImageView redirectionAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (redirectionAppIcon == null) {
        break missingId;
      }

      id = R.id.redirection_app_name;
      TextView redirectionAppName = ViewBindings.findChildViewById(rootView, id);
      if (redirectionAppName == null) {
        break missingId;
      }

      id = R.id.redirection_dialog_progress;
      ProgressBar redirectionDialogProgress = ViewBindings.findChildViewById(rootView, id);
      if (redirectionDialogProgress == null) {
        break missingId;
      }

      id = R.id.redirection_dialog_progress_title;
      TextView redirectionDialogProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (redirectionDialogProgressTitle == null) {
        break missingId;
      }

      // redirectionDialogRoot is the root view itself, cast rather than looked up; a root that is
      // not a FrameLayout throws ClassCastException here, and the field is the same object getRoot
      // returns.
      FrameLayout redirectionDialogRoot = (FrameLayout) rootView;

      id = R.id.redirection_dialog_title;
      TextView redirectionDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (redirectionDialogTitle == null) {
        break missingId;
      }

      id = R.id.vg_initial_dialer_option;
      RelativeLayout vgInitialDialerOption = ViewBindings.findChildViewById(rootView, id);
      if (vgInitialDialerOption == null) {
        break missingId;
      }

      id = R.id.vg_redirect_dialer_option;
      RelativeLayout vgRedirectDialerOption = ViewBindings.findChildViewById(rootView, id);
      if (vgRedirectDialerOption == null) {
        break missingId;
      }

      id = R.id.vg_redirection_dialog_progress;
      LinearLayout vgRedirectionDialogProgress = ViewBindings.findChildViewById(rootView, id);
      if (vgRedirectionDialogProgress == null) {
        break missingId;
      }

      // The same root is passed twice, once as the private root and once as the public
      // redirectionDialogRoot field.
      return new DialogCallRedirectionBinding((FrameLayout) rootView, initialAppIcon, initialAppName, redirectionAppIcon, redirectionAppName, redirectionDialogProgress, redirectionDialogProgressTitle, redirectionDialogRoot, redirectionDialogTitle, vgInitialDialerOption, vgRedirectDialerOption, vgRedirectionDialogProgress);
    }
    // Converts the failed numeric ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
