package cz.dorvezo.commons.util;

import java.util.function.Supplier;

/**
 * Util to perform asserts during development.
 */
public class AssertUtil {


    // Static methods
    /**
     * Assert condition when development debug flag is set to true
     * @param condition Condition that should be true, if false then fail assertion
     */
    public static void assertDebug(boolean condition) {
        assertDebug(condition, "Assertion failed");
    }

    /**
     * Assert condition when development debug flag is set to true
     * @param condition Condition that should be true, if false then fail assertion
     * @param msg Assertion message to display if assertion fails
     */
    public static void assertDebug(boolean condition, String msg) {
        // isDebug() is constant false, so this never throws.
        if (isDebug() && !condition) {
            throw new AssertionError(msg);
        }
    }

    /**
     * Throw provided throwable when DEBUG flag is set to true
     * @param producer Throwable producer
     * @param <T> Type of a throwable to throw
     * @throws T Throws passed throwable if debug flag is true
     */
    public static <T extends Throwable> void throwDebug(Supplier<T> producer) throws T {
        if (isDebug()) {
            // The producer is invoked only in debug builds, so no throwable or stack trace is
            // built otherwise.
            throw producer.get();
        }
    }

    /**
     * Check whether we are running a debug version of the app; always false here
     * @return True if we are running debug version, false otherwise
     */
    public static boolean isDebug() {
        // Constant false disables every assertion and throwDebug, and EventBus origins carry no
        // stack trace.
        return false;
    }

}
