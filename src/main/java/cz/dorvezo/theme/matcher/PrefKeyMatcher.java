/*
 * Matches a view when a named preference currently holds a configured value, ignoring the view
 * itself. The constructor reads "key" and "value" from a dict, builds a Preferences.Key bound to
 * Instance.preferences, and keeps the value in the Java type of its JSON form. match() then
 * compares the live preference with that value. If the key or the SDK preferences are unavailable
 * at construction, mPrefkey stays null and match() is always false.
 */
package cz.dorvezo.theme.matcher;

import android.text.TextUtils;
import android.view.View;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.condition.Condition;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Types;

/**
 * Matches values based on {@link Preferences} data.
 * <p>
 * A {@link PrefKeyMatcher} can be created with {@link Attributes}.
 */
public class PrefKeyMatcher implements Matcher {
    private static final Log LOG = Theme.createLog(PrefKeyMatcher.class);
    protected Preferences.Key<?> mPrefkey;
    protected Object mValue;

    public PrefKeyMatcher(Json json) {
        if (json == null) {
            LOG.error("Invalid dict");
            return;
        }

        // A non-dict input leaves both fields null.
        Json.Dict matcher = json.asDict();
        if (matcher != null) {
            String key = Types.getString(matcher.get(Attributes.KEY));
            if (TextUtils.isEmpty(key)) {
                LOG.error("Invalid prefkey name");
                return;
            }
            mPrefkey = tryLoadPrefkey(key);
            // The value is stored even when the key is valid but preferences are unavailable. That
            // matcher still never matches, because mPrefkey is null.
            mValue = getValue(matcher.get(Attributes.VALUE));

            if (mValue == null) {
                LOG.error("Invalid matcher value: " + matcher.get(Attributes.VALUE));
            }
        }
    }

    /**
     * The checks run in order bool, string, double, int, so a JSON value reporting several types
     * takes the first match. Arrays, dicts and other types give null.
     */
    protected Object getValue(Json value) {
        if (value == null)
            return null;

        if (value.isBool()) {
            return value.asBool();
        } else if (value.isString()) {
            return value.asString();
        } else if (value.isDouble()) {
            return value.asDouble();
        } else if (value.isInt()) {
            return value.asInt();
        }
        return null;
    }

    private Preferences.Key<?> tryLoadPrefkey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (Instance.preferences == null) {
            LOG.debug("Cannot load prefkeys before SDK initialization.");
            return null;
        }

        // The key is bound once, to the preferences instance present now, not the one present at
        // match time.
        return Instance.preferences.new Key<>(key);
    }

    @Override
    public boolean match(View view) {
        // equals across boxed types is false, so an Integer 1 preference never matches a Double
        // 1.0 value.
        return mPrefkey != null && mPrefkey.get().equals(mValue);
    }

    /**
     * {@link Condition.Attributes} for a {@link PrefKeyMatcher}.
     */
    public static class Attributes extends Condition.Attributes {
        /**
         * The key to check the preference with
         *
         */
        public static final String KEY = "key";
        /**
         * The value to the preference must match
         *
         */
        public static final String VALUE = "value";
    }
}
