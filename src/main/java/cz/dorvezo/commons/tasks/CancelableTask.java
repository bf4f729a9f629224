package cz.dorvezo.commons.tasks;

import android.os.Handler;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.util.ThreadUtil;

import java.util.Objects;

/**
 * This class was created to post and/or execute Runnables to specific handler. Difference is that it uses
 * {@link Disposable} to be able to cancel posted tasks.
 *
 * Example of basic use:
 * <pre>{@code
 *     final Disposable examplePosting = CancelableTask.fromRunnable(runnableToPost);
 * }</pre>
 */
public class CancelableTask {

    // Static methods
    /**
     * Post runnable to current thread's handler. Do not post delayed
     * @param runnable Runnable to post
     * @return {@link Disposable} to cancel posted runnable
     * @throws IllegalStateException If runnable cannot be posted
     */
    public static Disposable fromRunnable(Runnable runnable) throws IllegalStateException {
        // A delay of 0 still queues the runnable behind pending messages; it never runs inline.
        return fromRunnable(runnable, 0);
    }

    /**
     * Post runnable to current thread's handler to be executed delayed
     * @param runnable Runnable to be posted - if delay is zero, then post, else post delayed
     * @param delay Delay in milliseconds to post parameter runnable - when zero provided, then no delay is applied
     * @return {@link Disposable} to cancel posted runnable
     * @throws IllegalStateException If runnable cannot be posted
     */
    public static Disposable fromRunnable(Runnable runnable, long delay) throws IllegalStateException {
        // This throws IllegalStateException when the calling thread has no Looper. A new Handler
        // is created for each call.
        return fromRunnable(runnable, ThreadUtil.getCurrentHandler(), delay);
    }

    /**
     * Post runnable to provided handler. Do not post delayed
     * @param runnable Runnable to be posted
     * @param handler Handler to post runnable to
     * @return {@link Disposable} to cancel posted runnable
     * @throws IllegalStateException If runnable cannot be posted
     */
    public static Disposable fromRunnable(Runnable runnable, Handler handler) throws IllegalStateException {
        return fromRunnable(runnable, handler, 0);
    }

    /**
     * Post runnable to provided handler. If delay is zero, post runnable, otherwise post delayed
     * @param runnable Runnable to be posted - if delay is zero, then no delay is applied
     * @param handler Handler to post runnable to
     * @param delay Delay in milliseconds on posted runnable
     * @return {@link Disposable} to cancel posted runnable
     * @throws IllegalStateException If runnable cannot be posted
     */
    public static Disposable fromRunnable(Runnable runnable, Handler handler, long delay) throws IllegalStateException {
        Objects.requireNonNull(runnable, "runnable is null");
        Objects.requireNonNull(handler, "handler is null");
        // postDelayed returns false when the looper is exiting. Nothing is queued then, so no
        // disposable is returned.
        if (!handler.postDelayed(runnable, delay)) {
            throw new IllegalStateException("Cannot post to handler");
        }
        // removeCallbacks removes every pending post of this same runnable instance on this
        // handler. Disposing after the runnable has run has no effect.
        return Disposable.fromRunnable(() -> handler.removeCallbacks(runnable));
    }
}
