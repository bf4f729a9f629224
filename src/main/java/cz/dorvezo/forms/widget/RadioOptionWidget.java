/*
 * Models one option of a radio group as a widget holding a value, a title and a nested group of
 * setting widgets. The constructor reads the value and settings from JSON. createView builds the
 * button and puts the settings' views under it, and setChecked keeps the button state and the
 * settings' visibility in step with mChecked. Clicks go only to the runnable given through
 * setOnButtonPressed, so whatever owns the group decides which option becomes checked. Storage,
 * validation, listener and controller calls go to the base class first and then to each settings
 * child.
 */
package cz.dorvezo.forms.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.forms.FormController;
import cz.dorvezo.forms.collection.HidingWidgetHolder;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.gui.databinding.FormRadioButtonBinding;
import cz.dorvezo.util.Types;

import java.util.Set;

/**
 * One button of a {@link RadioWidget}: {@code {"type": "option", "title": "Off", "value": "off", "settings": [...]}}.
 * The optional settings are shown under the button while it is checked.
 */
public class RadioOptionWidget extends Widget
{
	private static final Log LOG = Widget.createLog(RadioOptionWidget.class);

	@Nullable
	protected String mValue;
	@NonNull
	protected final HidingWidgetHolder mSettings = new HidingWidgetHolder();
	@Nullable
	private Runnable mOnButtonPressed;
	@Nullable
	private FormRadioButtonBinding mBinding;
	/**
	 * Remembered checked state, kept so that a view created later can be brought up to date;
	 * createView replays it through setChecked.
	 */
	private boolean mChecked;

	public RadioOptionWidget(@Nullable Json.Dict json) {
		super(LOG, json);
		// The holder is inflated once with an empty array before the null check, so it has been
		// filled even when json is null or has no settings key.
		mSettings.inflateChildren(new Json.Array());
		if (json == null) return;
		mValue = Types.getString(json.get(Attributes.VALUE));
		if (json.get(Attributes.SETTINGS) != null) {
			mSettings.inflateChildren(json.get(Attributes.SETTINGS));
		}
	}

	@Nullable
	public String getValue() {
		return mValue;
	}

	public void setOnButtonPressed(@Nullable Runnable onButtonPressed) {
		mOnButtonPressed = onButtonPressed;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		// Before createView there is no binding, so only mChecked changes; the view picks the
		// state up when it is built.
		if (mBinding != null) {
			mBinding.radioButton.setChecked(checked);
			// Settings show only when the option is checked and has settings: checked with zero
			// settings still leaves the container GONE.
			mBinding.radioButtonSettings.setVisibility(checked && !mSettings.getChildren().isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected View createView(@NonNull Activity context) {
		mBinding = FormRadioButtonBinding.inflate(context.getLayoutInflater());
		mBinding.radioButton.setText(mTitle);
		// A click does not check the button itself; nothing happens unless a runnable has been
		// set.
		mBinding.radioButton.setOnClickListener(v -> {
			if (mOnButtonPressed != null) mOnButtonPressed.run();
		});
		// The holder gets its root before the child views are added to it.
		mSettings.setRoot(mBinding.radioButtonSettings);
		for (View view : mSettings.getChildrenViews(context)) {
			mBinding.radioButtonSettings.addView(view);
		}
		setChecked(mChecked);
		return mBinding.getRoot();
	}

	@Override
	public void load(@NonNull Storage storage) {
		super.load(storage);
		mSettings.getChildrenStream().forEach(child -> child.load(storage));
	}

	@Override
	public void save(@NonNull Storage storage) {
		super.save(storage);
		mSettings.getChildrenStream().forEach(child -> child.save(storage));
	}

	@Override
	public boolean validate(@NonNull Storage storage) {
		// Validity comes from the settings holder alone.
		return mSettings.validate(storage);
	}

	@Override
	public void collectListeners(@NonNull Set<cz.dorvezo.forms.Item.BindingListener> listeners) {
		super.collectListeners(listeners);
		mSettings.getChildrenStream().forEach(child -> child.collectListeners(listeners));
	}

	@Override
	public void bindListeners(@NonNull Set<cz.dorvezo.forms.Item.BindingListener> listeners) {
		super.bindListeners(listeners);
		mSettings.getChildrenStream().forEach(child -> child.bindListeners(listeners));
	}

	@Override
	public void setFormController(@Nullable FormController controller) {
		super.setFormController(controller);
		mSettings.getChildrenStream().forEach(child -> child.setFormController(controller));
	}

	public static class Attributes extends Widget.Attributes {
		public static final String VALUE = "value";
		public static final String SETTINGS = "settings";
	}
}
