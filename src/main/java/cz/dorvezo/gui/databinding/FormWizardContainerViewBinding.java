/*
 * Binds the form_wizard_container_view layout. inflate creates the tree, adds it to a parent if
 * asked, and passes the root to bind. bind fetches the cancel button, a FrameLayout container and
 * a horizontal Guideline by ID. It returns a binding only when all three exist under a
 * ConstraintLayout root, and otherwise throws with the first missing ID.
 */
package cz.dorvezo.gui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.dorvezo.gui.R;

public final class FormWizardContainerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button wizardButtonCancel;

  @NonNull
  public final FrameLayout wizardContainer;

  /**
   * Guideline is a ConstraintLayout helper that other views are constrained against and that draws
   * nothing. It is still required here, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline wizardContainerGuidelineHorizontal;

  private FormWizardContainerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button wizardButtonCancel, @NonNull FrameLayout wizardContainer,
      @NonNull Guideline wizardContainerGuidelineHorizontal) {
    this.rootView = rootView;
    this.wizardButtonCancel = wizardButtonCancel;
    this.wizardContainer = wizardContainer;
    this.wizardContainerGuidelineHorizontal = wizardContainerGuidelineHorizontal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormWizardContainerViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormWizardContainerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent by hand after inflation, so the returned root is always the
    // layout's own view. Requesting attachment with a null parent throws at addView.
    View root = inflater.inflate(R.layout.form_wizard_container_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormWizardContainerViewBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in field order. A null result jumps past the constructor with id
    // naming that view, so later views are never searched.
    missingId: {
      id = R.id.wizard_button_cancel;
      Button wizardButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (wizardButtonCancel == null) {
        break missingId;
      }

      id = R.id.wizard_container;
      FrameLayout wizardContainer = ViewBindings.findChildViewById(rootView, id);
      if (wizardContainer == null) {
        break missingId;
      }

      id = R.id.wizard_container_guideline_horizontal;
      Guideline wizardContainerGuidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (wizardContainerGuidelineHorizontal == null) {
        break missingId;
      }

      // All three views exist at this point; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FormWizardContainerViewBinding((ConstraintLayout) rootView, wizardButtonCancel,
          wizardContainer, wizardContainerGuidelineHorizontal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
