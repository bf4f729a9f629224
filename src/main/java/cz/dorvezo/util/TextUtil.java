package cz.dorvezo.util;

/** Text helpers. */
public final class TextUtil {
    private TextUtil() {
    }

    /** True for null, empty or only whitespace. */
    public static boolean isStringEmptyOrBlank(CharSequence text) {
        // trim() drops only characters up to U+0020, so a text of no-break spaces does not count
        // as blank.
        return text == null || text.toString().trim().isEmpty();
    }
}
