/*
 * Writes log lines through android.util.Log under a tag taken from the class's simple name or
 * given directly, one method per level. Messages are formatted printf style, and a format error
 * never throws; the raw text is logged with the arguments appended instead. The fail and bug
 * methods add a prefix, and bug also attaches a stack trace.
 */
package cz.dorvezo.ali;

import java.util.IllegalFormatException;

/** The app's logger, writing through android.util.Log under one tag. */
public class Log {
    public final String tag;

    public Log(Class<?> cls) {
        this(cls.getSimpleName());
    }

    public Log(String tag) {
        this.tag = tag;
    }

    /**
     * A null format gives "null". With no arguments the format is returned untouched, so a literal
     * percent sign is safe. When formatting fails, the arguments are appended after spaces, for
     * example "%d" with "x" gives "%d x".
     */
    private static String format(String fmt, Object... args) {
        if (fmt == null)
            return "null";
        if (args == null || args.length == 0)
            return fmt;
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(fmt);
            for (Object arg : args)
                sb.append(' ').append(arg);
            return sb.toString();
        }
    }

    public void debug(String fmt, Object... args) {
        android.util.Log.d(tag, format(fmt, args));
    }

    public void info(String fmt, Object... args) {
        android.util.Log.i(tag, format(fmt, args));
    }

    public void warning(String fmt, Object... args) {
        android.util.Log.w(tag, format(fmt, args));
    }

    public void error(String fmt, Object... args) {
        android.util.Log.e(tag, format(fmt, args));
    }

    public void error(Location location, Throwable e) {
        // Passing the Throwable lets android.util.Log append its stack trace after the message.
        android.util.Log.e(tag, "Error at " + location, e);
    }

    /** A failure that should not happen in a correct setup. */
    public void fail(String fmt, Object... args) {
        android.util.Log.e(tag, "FAIL: " + format(fmt, args));
    }

    public void fail(Location location, Throwable e) {
        android.util.Log.e(tag, "FAIL at " + location, e);
    }

    /** A programming error. */
    public void bug(String fmt, Object... args) {
        // The new Throwable attaches the stack at this call, which shows the code that reported
        // the bug.
        android.util.Log.e(tag, "BUG: " + format(fmt, args), new Throwable());
    }
}
