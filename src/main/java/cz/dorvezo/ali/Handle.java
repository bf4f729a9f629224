/*
 * Wraps a close action that runs at most once: the first close marks the handle closed and runs
 * the action, and later closes return at once. The flag and the action are swapped under the
 * handle's lock, so two threads closing together still run the action a single time.
 */
package cz.dorvezo.ali;

/** A registration (callback, request, ...) that is cancelled by closing it. */
public class Handle implements AutoCloseable {
    private Runnable mOnClose;
    private boolean mClosed;

    public Handle() {
    }

    public Handle(Runnable onClose) {
        mOnClose = onClose;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    @Override
    public void close() {
        Runnable onClose;
        synchronized (this) {
            if (mClosed)
                return;
            mClosed = true;
            onClose = mOnClose;
            mOnClose = null;
        }
        // The action runs outside the synchronized block, so code it calls can use isClosed on
        // this handle without holding its lock.
        if (onClose != null)
            onClose.run();
    }
}
