/*
 * Shows a group of radio options and keeps exactly one of them checked to match the widget's
 * value. The options are built from the dialog's "options" entry into a holder, and each option's
 * press goes to onButtonPressed, which changes the value only when it differs and then sets
 * mSelected. A value set from elsewhere goes through valueChanged, which picks the first option
 * with an equal value whose condition passes. createView observes mSelected, so each update
 * unchecks every option and checks only the chosen one. Loading, listener binding, the form
 * controller and validation reach the group first and then each child.
 */
package cz.dorvezo.forms.widget;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.collection.HidingWidgetHolder;
import cz.dorvezo.forms.collection.WidgetHolder;
import cz.dorvezo.forms.storage.Storage;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Group of radio buttons. Combines multiple {@link RadioOptionWidget} widgets.
 * Value of this is value of child widget for selected button.
 */
@SuppressWarnings("unused")
public class RadioWidget extends KeyedWidget {
	private static final Log LOG = Widget.createLog(RadioWidget.class);

	/**
	 * The shared selection, where null means nothing is checked; it only reaches the buttons
	 * through the observer registered in createView.
	 */
	@NonNull
	protected final MutableLiveData<RadioOptionWidget> mSelected = new MutableLiveData<>();

	/**
	 * Always assigned in the constructor, even without a dialog, so the other methods can use it
	 * without null checks.
	 */
	@NonNull
	protected WidgetHolder mHolder;

	public RadioWidget(@Nullable Json.Dict dialog) {
		super(LOG, dialog);

		mHolder = new HidingWidgetHolder();
		// Without a dialog the group has no options and no press listeners.
		if (dialog == null) return;

		mHolder.inflateChildren(dialog.get(Attributes.OPTIONS));

		// Must come after inflateChildren, since listeners are attached only to the options that
		// exist at this moment.
		attachButtonListeners();
	}

	@Override
	protected void valueChanged(@Nullable Object value) {
		super.valueChanged(value);

		//update selected button
		if (value instanceof String) {
			// A string that matches no visible option stores null, which unchecks every option;
			// values that are not strings leave the selection as it was.
			mSelected.setValue(findOption((String) value));
		}
	}

	@Nullable
	protected RadioOptionWidget findOption(@NonNull String value) {
		// Both the value and the condition must match, e.g. with two options valued "a" where the
		// first one's condition fails, the second one is returned.
		return getRadioOptions().stream()
			.filter(button -> value.equals(button.getValue()))
			.filter(widget -> widget.getCondition() == null || widget.getCondition().validate())
			.findFirst()
			.orElse(null);
	}

	@NonNull
	protected List<RadioOptionWidget> getRadioOptions() {
		// Children of the holder that are not radio options are skipped.
		return mHolder.getChildrenStream()
			.filter(widget -> widget instanceof RadioOptionWidget)
			.map(widget -> (RadioOptionWidget) widget)
			.collect(Collectors.toList());
	}

	protected void attachButtonListeners() {
		getRadioOptions().stream().forEach(button ->
			button.setOnButtonPressed(() -> onButtonPressed(button)));
	}

	protected void onButtonPressed(@NonNull RadioOptionWidget button) {
		String key = button.getValue();
		// An option without a value can never become selected.
		if (key == null) return;

		// Calls valueChanged only when the value actually changes, but the selection below is
		// still set, so the pressed button is re-checked either way.
		if (!key.equals(getValue())) {
			valueChanged(key);
		}

		mSelected.setValue(button);
	}

	protected void switchTo(@Nullable RadioOptionWidget button) {
		// Unchecks all options first so that at most one remains checked.
		unselectAll();
		if (button == null) return;
		button.setChecked(true);
	}

	protected void unselectAll() {
		getRadioOptions().stream()
			.forEach(button -> button.setChecked(false));
	}

	@Override
	public void load(@NonNull Storage storage) {
		super.load(storage);
		// Children load after the group's own value.
		mHolder.getChildrenStream().forEach(child -> child.load(storage));

	}

	@Override
	protected View createView(@NonNull Activity context) {
		LinearLayout parent = createParentLayout(context);
		parent.setOrientation(LinearLayout.VERTICAL);
		mHolder.setRoot(parent);

		for (View view : mHolder.getChildrenViews(context)) {
			parent.addView(view);
		}

		// The observer is tied to the activity's lifecycle, and LiveData delivers the current
		// selection as soon as the observer becomes active.
		mSelected.observe(context, this::switchTo);

		return parent;
	}

	@Override
	public void collectListeners(@NonNull Set<cz.dorvezo.forms.Item.BindingListener> listeners) {
		super.collectListeners(listeners);
		mHolder.getChildrenStream().forEach(button -> button.collectListeners(listeners));

	}

	@Override
	public void bindListeners(@NonNull Set<cz.dorvezo.forms.Item.BindingListener> listeners) {
		super.bindListeners(listeners);
		mHolder.getChildrenStream().forEach(button -> button.bindListeners(listeners));

	}

	@Override
	public void bindListener(@NonNull cz.dorvezo.forms.Item.Listener listener) {
		super.bindListener(listener);
		mHolder.getChildrenStream().forEach(button -> button.bindListener(listener));

	}

	@Override
	public void unbindListener(@NonNull cz.dorvezo.forms.Item.Listener listener) {
		super.unbindListener(listener);
		mHolder.getChildrenStream().forEach(button -> button.unbindListener(listener));

	}

	@Override
	public void setFormController(@Nullable FormController controller) {
		super.setFormController(controller);
		mHolder.getChildrenStream().forEach(button -> button.setFormController(controller));

	}

	@Override
	public boolean validate(@NonNull Storage storage) {
		// Short-circuits, so the children are validated only when the group itself is valid.
		return super.validate(storage) && mHolder.validate(storage);
	}

	public static class Attributes extends KeyedWidget.Attributes {
		public static final @NonNull String OPTIONS = "options";
	}
}
