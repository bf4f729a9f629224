package cz.dorvezo.theme;

import android.graphics.Color;
import android.text.TextUtils;

/** Parses the colours of the theme. */
public final class Colors {
    private Colors() {
    }

    /**
     * Parses "#rgb", "#argb", "#rrggbb", "#aarrggbb", a colour name, or "@name" (a colour of the theme);
     * null when it is none of these.
     */
    public static Integer parse(String value) {
        if (TextUtils.isEmpty(value))
            return null;
        value = value.trim();
        // A reference is resolved by the theme, which may follow further references.
        if (value.startsWith("@"))
            return Theme.getColor(value);
        // The short forms double each digit: "#f80" becomes "#ff8800" and "#8f80" becomes
        // "#88ff8800".
        if (value.startsWith("#") && (value.length() == 4 || value.length() == 5)) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < value.length(); i++)
                sb.append(value.charAt(i)).append(value.charAt(i));
            value = sb.toString();
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            // An unknown name or a malformed code gives null, not an exception.
            return null;
        }
    }
}
