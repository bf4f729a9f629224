package cz.dorvezo.commons.tasks;

import android.os.Handler;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * This class acts like {@link CancelableTask} but with possibility to keep track or dispose all tasks
 * posted using this class. It is useful to dispose all tasks when the holder isn't needed anymore - eg.
 * when an activity is stopped.
 *
 * Example of basic use:
 * <pre>{@code
 *     // Prepare holder for posting and use dispose method, once we do not need to post tasks anymore
 *     private final TaskHolder mTasks = new TaskHolder();
 *
 *     // When running operation or creating object, initialize holder to register tasks and dispose - the same way as single cancelable task
 *     final Disposable examplePosting = mTasks.fromRunnable(() -> ...);
 *
 *     // Successfully completed operation or disposal of an activity, that offers possibility to dispose all tasks
 *     mTasks.dispose();
 * }</pre>
 */
public class TaskHolder implements Disposable {

    /**
     * Holds only pending tasks, keyed by a fresh UUID so the same runnable can be posted several
     * times and tracked separately. Entries leave when a task runs, is disposed or fails to post.
     */
    private final Map<UUID, Disposable> mRunnableMap = new HashMap<>();


    /**
     * Dispose all tasks stored by handler.
     */
    @Override
    public void dispose() {
        // The map is snapshotted and cleared under the lock, and the tasks are disposed outside
        // it. Each task's own map removal then finds nothing, and removeCallbacks runs without
        // holding the holder lock.
        final Map<UUID, Disposable> runnableMap;
        synchronized (this) {
            runnableMap = new HashMap<>(mRunnableMap);
            mRunnableMap.clear();
        }
        for (Disposable runnable : runnableMap.values()) {
            runnable.dispose();
        }
    }

    /**
     * Get whether all tasks has been disposed
     * @return true if all tasks were disposed using dispose method, false if at least one task is left to dispose
     */
    @Override
    public synchronized boolean isDisposed() {
        // This is also true for a new holder. Posting after dispose() makes it false again.
        return mRunnableMap.isEmpty();
    }

    /**
     * Post runnable to this handler and it is executed on current thread.
     * @param runnable Runnable to be posted
     * @return {@link Disposable} to cancel posted runnable
     * @throws IllegalStateException If runnable cannot be posted
     */
    public Disposable fromRunnable(Runnable runnable) throws IllegalStateException {
        return fromRunnable(runnable, 0);
    }

    /**
     * Post runnable to this handler to be executed delayed and on current thread.
     * @param runnable Runnable to be posted
     * @param delay Delay in milliseconds to post parameter runnable
     * @return {@link Disposable} to cancel posted runnable
     * @throws IllegalStateException If runnable cannot be posted
     */
    public Disposable fromRunnable(Runnable runnable, long delay) throws IllegalStateException {
        // Tasks go to a new Handler on the calling thread's Looper. It throws
        // IllegalStateException if there is none.
        return fromRunnable(runnable, ThreadUtil.getCurrentHandler(), delay);
    }

    /**
     * Post runnable to provided handler without delay.
     * @param runnable Runnable to be posted
     * @param handler Handler to post runnable to
     * @return {@link Disposable} to cancel posted runnable
     * @throws IllegalStateException If runnable cannot be posted
     */
    public Disposable fromRunnable(Runnable runnable, Handler handler) throws IllegalStateException {
        return fromRunnable(runnable, handler, 0);
    }

    /**
     * Post runnable to provided handler to be executed delayed.
     * @param runnable Runnable to be posted
     * @param handler Handler to post runnable to
     * @param delay Delay in milliseconds to post parameter runnable
     * @return {@link Disposable} to cancel posted runnable
     * @throws IllegalStateException If runnable cannot be posted
     */
    public synchronized Disposable fromRunnable(Runnable runnable, Handler handler, long delay) throws IllegalStateException {
        Objects.requireNonNull(runnable, "runnable is null");
        Objects.requireNonNull(handler, "handler is null");
        // The lock is reentrant, so this synchronized call is fine while already holding it.
        final UUID runnableId = generateUUID();
        // When it runs, the task first disposes its own entry so the map forgets it. The wrapped
        // runnable then runs outside the lock, so task code never holds the holder lock.
        final Runnable decoratedRunnable = () -> {
            synchronized (this) {
                final Disposable removedRunnable = mRunnableMap.get(runnableId);
                // The entry is gone if the task was disposed after being dequeued. The wrapped
                // runnable still runs in that case.
                if (removedRunnable != null) {
                    removedRunnable.dispose();
                }
            }
            runnable.run();
        };
        final Disposable cancelableRunnable = Disposable.fromRunnable(() -> {
            synchronized (this) {
                mRunnableMap.remove(runnableId);
            }
            // Remove callback outside of synchronization
            handler.removeCallbacks(decoratedRunnable);
        });
        // The entry is stored before posting. A task on another looper blocks on this lock until
        // this method returns, and then finds its entry.
        mRunnableMap.put(runnableId, cancelableRunnable);
        if (!handler.postDelayed(decoratedRunnable, delay)) {
            // The entry is removed when posting fails, so a task that was never queued does not
            // keep isDisposed() false.
            mRunnableMap.remove(runnableId);
            throw new IllegalStateException("Cannot post to handler");
        }
        return cancelableRunnable;
    }

    // Private methods
    /**
     * Generate a UUID that isn't yet used as key in internal map
     * @return UUID that is unique
     */
    private synchronized UUID generateUUID() {
        UUID result;
        do {
            // A collision is practically impossible, but the loop guarantees uniqueness among
            // pending keys.
            result = UUID.randomUUID();
        }
        while (mRunnableMap.containsKey(result));
        return result;
    }
}
