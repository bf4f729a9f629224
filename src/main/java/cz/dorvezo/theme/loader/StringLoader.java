package cz.dorvezo.theme.loader;

import cz.dorvezo.ali.Json;
import cz.dorvezo.theme.Theme;

/** A string given in the theme, either literal or an "@name" reference resolved when read. */
public class StringLoader {
    private final String mValue;

    public StringLoader(Json value) {
        mValue = value == null ? null : value.asString();
    }

    public String get() {
        // Resolved on every read, so a reference follows the current theme. Literal text comes
        // back unchanged.
        return mValue == null ? null : Theme.getString(mValue);
    }
}
