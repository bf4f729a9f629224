package cz.dorvezo.theme.loader;

import cz.dorvezo.ali.Json;
import cz.dorvezo.theme.Colors;

/** A colour given in the theme ("#rrggbb", "#aarrggbb", "@name", ...), resolved when read. */
public class ColorLoader {
    private final String mValue;

    public ColorLoader(Json value) {
        // Both "#fff" and {"color": "#fff"} are accepted.
        mValue = value == null ? null : value.isDict() && value.asDict().get("color") != null
                ? value.asDict().get("color").asString() : value.asString();
    }

    public Integer get() {
        // Parsed on every read, so an "@name" follows the theme after reload().
        return Colors.parse(mValue);
    }
}
