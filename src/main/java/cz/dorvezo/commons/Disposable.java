/*
 * Describes something that can be disposed and queried, plus a factory that wraps a Runnable so it
 * runs at most once.
 */
package cz.dorvezo.commons;

import java.util.Objects;

/**
 * An object is {@code Disposable} if can be disposed (turned off, deleted, closed).
 *
 */
public interface Disposable {

    void dispose();

    boolean isDisposed();

    static Disposable fromRunnable(Runnable run) {
        Objects.requireNonNull(run, "run is null");
        return new Disposable() {

            private boolean mDisposed = false;

            @Override
            public void dispose() {
                // The flag is checked and set under the lock, so only the first dispose call runs
                // the runnable, even across threads. The runnable runs outside the lock, so a slow
                // or re-entrant task does not hold it.
                synchronized (this) {
                    if (mDisposed) {
                        return;
                    }
                    // The flag is set before running, so if run throws, isDisposed still reports
                    // true and the task is never retried.
                    mDisposed = true;
                }
                run.run();
            }

            @Override
            public synchronized boolean isDisposed() {
                return mDisposed;
            }
        };
    }
}
