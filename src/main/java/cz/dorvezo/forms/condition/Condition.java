package cz.dorvezo.forms.condition;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.Item;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A condition of a form element, built from JSON: {@code {"type": "permission", "permission": "android.permission.CAMERA"}}.
 * Whoever shows or skips elements by it listens through {@link #bindListener(Listener)}.
 */
public abstract class Condition implements Item.BindingListener
{
	private static final Log LOG = createLog(Condition.class);

	public interface Listener {
		void onConditionChanged(boolean valid);
	}

	/**
	 * Keeps binding order and drops duplicate listeners.
	 */
	private final Set<Listener> mListeners = new LinkedHashSet<>();

	protected Condition(Json.Dict json) {
	}

	public static Log createLog(Class<?> cls) {
		return new Log(cls);
	}

	/** @return the condition the JSON describes, or null */
	public static Condition inflate(Json json) {
		Json.Dict dict = json == null || !json.isDict() ? null : json.asDict();
		if (dict == null) {
			return null;
		}
		String type = Types.getString(dict.get(Attributes.TYPE), "");
		// A missing type reads as "". It and any unknown type are logged and give null.
		switch (type) {
			case "string": return new StringCondition(dict);
			case "versionCode": return new VersionCodeCondition(dict);
			case "permission": return new PermissionCondition(dict);
			case "oem": return new OemCondition(dict);
			case "oemCallIntegration": return new OemCallIntegrationCondition(dict);
			case "callIntegration": return new CallIntegrationCondition(dict);
			case "canSupportCallIntegration": return new CanSupportCallIntegrationCondition(dict);
			case "wizardSkippable": return new WizardSkippableCondition(dict);
			default:
				LOG.error("Unknown condition type \"%s\"", type);
				return null;
		}
	}

	protected abstract boolean evaluate();

	/** @return whether the condition holds now */
	public boolean validate() {
		return evaluate();
	}

	public void bindListener(@NonNull Listener listener) {
		mListeners.add(listener);
	}

	public void unbindListener(@NonNull Listener listener) {
		mListeners.remove(listener);
	}

	/** tells the listeners the condition may have changed */
	protected void conditionChanged(boolean valid) {
		// Iterates over a copy, so a listener may unbind itself or others during the notification
		// without a ConcurrentModificationException.
		for (Listener listener : new ArrayList<>(mListeners)) {
			listener.onConditionChanged(valid);
		}
	}

	public static class Attributes {
		public static final String TYPE = "type";
	}
}
