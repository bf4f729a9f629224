package cz.dorvezo.commons.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * Util class containing useful methods for thread handling or its attributes.
 */
public class ThreadUtil {


    // Static methods
    /**
     * Check, whether a looper exists for this thread
     * @return true if looper is associated with this thread, false otherwise
     */
    public static boolean checkLooperExists() {
        return Looper.myLooper() != null;
    }

    /**
     * Check, whether current thread is main thread
     * @return true if current thread is main thread, false otherwise
     */
    public static boolean checkMainThread() {
        // The main looper is compared by reference. Without a looper the result is false.
        return checkLooperExists() && Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Assert that looper exists, otherwise throw an exception
     *
     * @throws IllegalStateException If a looper does not exist for this thread
     */
    public static void assertLooperExists() {
        if (!checkLooperExists()) {
            throw new IllegalStateException("Calling thread is not associated with Looper");
        }
    }

    /**
     * Assert that current thread is main one, otherwise throw an exception
     * @throws IllegalStateException If current thread is not main
     */
    public static void assertMainThread() {
        if (!checkMainThread()) {
            throw new IllegalStateException("Not on main thread");
        }
    }

    /**
     * Retrieve current stack trace of this thread
     * @return Stack trace of this thread
     */
    public static List<StackTraceElement> getCurrentStackTrace() {
        return getCurrentStackTrace(0);
    }

    /**
     * Retrieve current stack trace of this thread ignoring frames in internal stack-trace code
     * @param ignoredFrames Frames to ignore in stack trace (frames starting from beginning which might not be required)
     * @return Stack trace of this thread
     */
    public static List<StackTraceElement> getCurrentStackTrace(int ignoredFrames) {
        // Frame 0 is this method, hence the +1. For example, called with 1 from emitReal, it drops
        // this frame and emitReal's. The no-argument overload keeps its own frame. The result is a
        // view over the array. An ignoredFrames value past the stack depth throws
        // IndexOutOfBoundsException.
        final List<StackTraceElement> stackTrace = Arrays.asList(new Throwable().getStackTrace());
        return stackTrace.subList(ignoredFrames + 1, stackTrace.size());
    }

    /**
     * Create a new handler for current thread - throws exception if there is no Looper for this thread
     * @return Created handler
     * @throws IllegalStateException If no previous Looper was created by calling Looper.prepare()
     */
    public static Handler getCurrentHandler() {
        assertLooperExists();
        // A new Handler is created on every call and is not cached.
        return new Handler(Looper.myLooper());
    }
}
