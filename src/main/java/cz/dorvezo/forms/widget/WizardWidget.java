/*
 * Shows one child step at a time and advances when the current step's condition stops validating.
 * Steps come from the dialog's "steps" entry, each step must have a condition, and every condition
 * change triggers checkAndMoveToNextCondition. mPosition holds the index of the current step.
 * createView observes mPosition, places that step's view in the container and sets the button to
 * "next" for skippable steps or "cancel" for the others. Moving past the last visible step
 * notifies the wizard listeners that it has finished, and the cancel button notifies them that it
 * was cancelled.
 */
package cz.dorvezo.forms.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.app.Activity;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.condition.Condition;
import cz.dorvezo.forms.condition.WizardSkippableCondition;
import cz.dorvezo.gui.R;
import cz.dorvezo.util.Types;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wizard displays only one step at current position in list of children.
 *
 * Advances automatically to next step.
 */
public class WizardWidget extends WidgetList {
	/**
	 * Only the bound listeners that implement WizardWidget.Listener, collected in bindListener.
	 */
	private final Set<Listener> mListeners = new HashSet<>();

	/**
	 * Current position of wizard.
	 */
	@NonNull
	protected final MutableLiveData<Integer> mPosition = new MutableLiveData<>(0);

	/**
	 * Assigned in createView before the position observer is registered, so updateButton, which is
	 * reached only through that observer, finds it set.
	 */
	@Nullable
	private Button mCancelView;

	/**
	 * Applies only to steps that are not skippable; on skippable steps the button is always
	 * visible as "next".
	 */
	@NonNull
	protected Boolean mShowCancel = true;

	@SuppressWarnings("WeakerAccess")
	public static class Attributes extends Widget.Attributes {
		public static final @NonNull String SHOW_CANCEL = "show_cancel";
		public static final @NonNull String STEPS = "steps";
	}

	public WizardWidget(@Nullable Json.Dict dialog) {
		super(dialog);
		// Without a dialog there are no steps and no conditions to listen to.
		if (dialog == null) return;

		mShowCancel = Types.asBool(dialog.get(Attributes.SHOW_CANCEL), true);
		inflateChildren(dialog.get(Attributes.STEPS));

		//automatic progress
		for (Widget widget : mHolder.getChildren()) {
			Condition condition = widget.getCondition();
			if (condition == null) {
				// Without a condition a step gives no signal to advance, and isVisible would fail
				// on it.
				throw new IllegalArgumentException("Wizard step doesn't have condition. Cannot determine when to progress.");
			}

			// Any change reported by the condition re-checks the current step.
			condition.bindListener(item -> checkAndMoveToNextCondition());
		}
	}

	@Override
	protected View createView(@NonNull Activity context) {
		LinearLayout parent = createParentLayout(context);

		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.form_wizard_container_view, parent, false);
		FrameLayout stepsParent = layout.findViewById(R.id.wizard_container);
		mCancelView = layout.findViewById(R.id.wizard_button_cancel);

		// The initial position 0 is delivered once the observer is active, so the first step
		// appears immediately.
		mPosition.observe(context, position -> onPositionChanged(stepsParent, context, position));

		parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		return parent;
	}

	protected void onPositionChanged(@NonNull FrameLayout stepsParent, @NonNull Activity context, @Nullable Integer position) {
		List<Widget> children = mHolder.getChildren();
		// The old step's view is removed first so that the container holds only one step.
		stepsParent.removeAllViews();

		//current step doesn't exist
		Widget currentStep = children.get(position);
		if (currentStep == null) return;

		Condition condition = currentStep.getCondition();
		// The button's role depends on the current step's condition type.
		updateButton(condition instanceof WizardSkippableCondition);

		View view = currentStep.getView(context);
		stepsParent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected void updateButton(boolean skippable) {
		if (skippable) {
			mCancelView.setText(AndroidUtil.getString(R.string.wizard_next));
			// Skipping uses the same search for the next visible step as automatic advancing.
			mCancelView.setOnClickListener(v -> moveToNextVisible());
			mCancelView.setVisibility(View.VISIBLE);
		} else {
			mCancelView.setText(AndroidUtil.getString(R.string.cancel));
			mCancelView.setOnClickListener(v -> mListeners.stream().forEach(Listener::onWizardCanceled));
			mCancelView.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
		}
	}

	protected void moveToNextVisible() {
		Integer position = mPosition.getValue();
		if (position == null) return;

		List<Widget> children = mHolder.getChildren();

		//look for next visible step
		for (int i = position + 1; i < children.size(); i++) {
			Widget widget = children.get(i);
			if (isVisible(widget)) {
				mPosition.setValue(i);
				return;
			}
		}

		// Reached only when no later step is visible; each wizard listener is told the wizard has
		// finished.
		mListeners.stream().forEach(Listener::onWizardFinished);
	}

	/**
	 * Checks current step and moves to next visible step if its condition no longer validates.
	 */
	private void checkAndMoveToNextCondition() {
		Integer position = mPosition.getValue();
		if (position == null) return;

		List<Widget> children = mHolder.getChildren();
		Widget current = children.get(position);
		// A step stays current only while its condition validates; once it fails, the wizard moves
		// on.
		if (!isVisible(current)) {
			moveToNextVisible();
		}
	}

	private boolean isVisible(@NonNull Widget widget) {
		// Relies on every step having a condition, which the constructor enforces.
		return widget.getCondition().validate();
	}

	@Override
	public void bindListener(@NonNull cz.dorvezo.forms.Item.Listener listener) {
		super.bindListener(listener);

		// Wizard listeners are also passed to the superclass, and are additionally kept here for
		// the finish and cancel callbacks.
		if (listener instanceof Listener) {
			mListeners.add((Listener) listener);
		}
	}

	@Override
	public void unbindListener(@NonNull cz.dorvezo.forms.Item.Listener listener) {
		super.unbindListener(listener);

		if (listener instanceof Listener) {
			mListeners.remove(listener);
		}
	}

	@Override
	public void setFormController(@Nullable FormController controller) {
		super.setFormController(controller);
		// The controller is passed on to each step after the list itself.
		mHolder.getChildrenStream().forEach(button -> button.setFormController(controller));
	}

	public interface Listener extends cz.dorvezo.forms.Item.Listener {
		void onWizardFinished();

		void onWizardCanceled();
	}
}
