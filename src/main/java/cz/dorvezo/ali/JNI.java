package cz.dorvezo.ali;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks members called from, or standing for, the native layer; they must keep their names. */
@Retention(RetentionPolicy.CLASS)
public @interface JNI {
}
