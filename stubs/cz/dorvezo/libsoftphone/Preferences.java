// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone;

import android.content.Context;
import android.content.SharedPreferences;

import cz.dorvezo.ali.Log;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's preferences: named keys with values kept in the app's SharedPreferences, as the private values of
 * {@link Instance.Settings} are. The app's context extends this class; the instance created last is
 * {@link Instance#preferences}.
 */
public class Preferences {
    private static final Log LOG = new Log(Preferences.class);
    private static final String PREFS = "libsoftphone.preferences";

    private final Map<String, Key<?>> mKeys = new ConcurrentHashMap<>();

    private static SharedPreferences values() {
        return Instance.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A preference. A key made by name only reads and writes the key of that name defined first. */
    public class Key<T> {
        private final String mName;
        private final T mDefault;

        public Key(String name) {
            this(name, null);
        }

        protected Key(String name, T defaultValue) {
            mName = name;
            mDefault = defaultValue;
            mKeys.putIfAbsent(name, this);
        }

        @SuppressWarnings("unchecked")
        private Key<T> owner() {
            Key<?> owner = mKeys.get(mName);
            return owner != null && owner != this ? (Key<T>) owner : null;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            Key<T> owner = owner();
            if (owner != null)
                return owner.get();
            Object value = values().getAll().get(mName);
            return value != null ? (T) value : mDefault;
        }

        public void set(T value) {
            Key<T> owner = owner();
            if (owner != null) {
                owner.set(value);
                return;
            }
            SharedPreferences.Editor editor = values().edit();
            if (value == null)
                editor.remove(mName);
            else if (value instanceof Integer)
                editor.putInt(mName, (Integer) value);
            else if (value instanceof Long)
                editor.putLong(mName, (Long) value);
            else if (value instanceof Boolean)
                editor.putBoolean(mName, (Boolean) value);
            else
                editor.putString(mName, String.valueOf(value));
            editor.apply();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key<?>) o).mName.equals(mName);
        }

        @Override
        public int hashCode() {
            return mName.hashCode();
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /** Most calls that may be in progress at once. */
    public final Key<Integer> maxNumberOfConcurrentCalls = new Key<>("maxNumberOfConcurrentCalls", 4);

    /** Where recordings are kept: "internal" (app storage) or "external" (shared media storage). */
    public final Key<String> recordingStorage = new Key<>("recordingStorage", "internal");

    /** The contact sources in use, in order of priority: their ids, comma-separated. */
    public final Key<String> contactSources = new Key<>("contactSources", "addressBook");

    public Preferences() {
        Instance.preferences = this;
    }

    /** Records an exception the app caught but wants known. */
    public void logException(Throwable e) {
        LOG.error("Reported exception: %s", Objects.toString(e));
        Instance.Log.append("Exception: " + android.util.Log.getStackTraceString(e));
    }
}
