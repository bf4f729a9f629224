/*
 * load reads the stored value under the key and passes it through valueChanged, so loading
 * notifies listeners and the form controller just as an edit does. save writes mValue back under
 * the same key. validate runs the optional validator on mValue and logs its reason. Without a key,
 * load and save do nothing, and without a validator every value is valid.
 */
package cz.dorvezo.forms.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.forms.validator.Validator;
import cz.dorvezo.util.Types;

/**
 * A widget holding one value, stored under its key:
 * {@code {"key": "recordingStorage", "validator": {...}}}.
 */
public abstract class KeyedWidget extends Widget
{
	@Nullable
	protected String mKey;
	@Nullable
	protected Object mValue;
	@Nullable
	protected Validator mValidator;

	protected KeyedWidget(@NonNull Log log, @Nullable Json.Dict json) {
		super(log, json);
		if (json == null) return;
		// With a missing validator attribute or an unknown type, inflate gives null and validation
		// always passes.
		mKey = Types.getString(json.get(Attributes.KEY));
		mValidator = Validator.inflate(json.get(Attributes.VALIDATOR));
	}

	@Nullable
	public String getKey() {
		return mKey;
	}

	@Nullable
	public Object getValue() {
		return mValue;
	}

	/** the value was changed, by the user or by loading: keep it, tell the listeners and the form */
	protected void valueChanged(@Nullable Object value) {
		// The value is stored before notifying, so listeners and the controller calling getValue
		// see the new value.
		mValue = value;
		notifyValueChanged(value);
		if (mFormController != null) {
			mFormController.onValueChanged(this);
		}
	}

	@Override
	public void load(@NonNull Storage storage) {
		if (mKey != null) {
			valueChanged(storage.get(mKey));
		}
	}

	@Override
	public void save(@NonNull Storage storage) {
		if (mKey != null) {
			storage.set(mKey, mValue);
		}
	}

	@Override
	public boolean validate(@NonNull Storage storage) {
		if (mValidator == null) return true;
		String error = mValidator.validate(mValue);
		if (error != null) {
			mLog.warning("Invalid value of %s: %s", mKey, error);
		}
		// Validity is judged on the value held in memory, not on what storage holds.
		return error == null;
	}

	public static class Attributes extends Widget.Attributes {
		public static final String KEY = "key";
		public static final String VALIDATOR = "validator";
	}
}
