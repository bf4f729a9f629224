package cz.dorvezo.forms.storage;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;

/**
 * Where the widgets of a form load their values from and save them to: the preferences,
 * each widget's key naming a preference key.
 */
public class Storage
{
	/** @return the stored value of the key, or null */
	public Object get(String key) {
		Preferences.Key<Object> prefKey = prefKey(key);
		return prefKey == null ? null : prefKey.get();
	}

	public void set(String key, Object value) {
		Preferences.Key<Object> prefKey = prefKey(key);
		if (prefKey != null) {
			prefKey.set(value);
		}
	}

	private static Preferences.Key<Object> prefKey(String key) {
		if (key == null || Instance.preferences == null) {
			return null;
		}
		return Instance.preferences.new Key<>(key);
	}
}
