/*
 * String values of the keypad setting. Value is a source-only @StringDef that lets lint restrict
 * annotated strings to DEFAULT, NONE or COPY_PASTE.
 */
package cz.dorvezo.util;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants for <code>keypad</code> setting
 */
public final class KeypadMode {

    @StringDef({DEFAULT, NONE, COPY_PASTE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {}

    /**
     * Default keypad behaviour.
     */
    public static final String DEFAULT = "";
    public static final String NONE = "none";
    public static final String COPY_PASTE = "copypaste";
}
