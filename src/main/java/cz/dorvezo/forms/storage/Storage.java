package cz.dorvezo.forms.storage;

import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Preferences;

/**
 * Where the widgets of a form load their values from and save them to: the app's settings
 * ({@link GuiContext}, with the SDK's preferences it extends), each widget's key naming a setting.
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
		// With no key or no GuiContext instance, get returns null and set does nothing.
		if (key == null || GuiContext.instance() == null) {
			return null;
		}
		// A new key is made on every access; this class caches nothing.
		return GuiContext.instance().new Key<>(key);
	}
}
