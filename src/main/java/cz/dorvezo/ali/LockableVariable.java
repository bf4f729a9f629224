/*
 * Holds a value that set() may change only while unlocked; lock and unlock both replace the value
 * and switch the flag, and reset returns to the default and unlocks, all under the object's
 * monitor.
 */
package cz.dorvezo.ali;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread safe utility which implements generic lockable variable
 */
public class LockableVariable<T> {
    private T mValue;

    private final T mDefaultValue;

    private final AtomicBoolean mLock;

    public LockableVariable(T defaultValue, boolean lock) {
        mLock = new AtomicBoolean(lock);
        mDefaultValue = defaultValue;
        mValue = mDefaultValue;
    }

    public synchronized void lock(T lockValue) {
        mLock.set(true);
        mValue = lockValue;
    }

    public synchronized void lock() {
        lock(get());
    }

    public synchronized void unlock(T value) {
        mValue = value;
        mLock.set(false);
    }

    public synchronized void unlock() {
        unlock(get());
    }

    /**
     * After lock("a"), set("b") returns false and get() still gives "a" until unlock or reset.
     */
    public synchronized boolean set(T value) {
        boolean setValue = !mLock.get();

        if(setValue) {
            mValue = value;
        }
        return setValue;
    }

    public synchronized T get() {
        return mValue;
    }

    public synchronized boolean isLocked() {
        return mLock.get();
    }

    public synchronized void reset() {
        mValue = mDefaultValue;
        mLock.set(false);
    }

    @Override
    public String toString() {
        return "[Val: " + mValue.toString() + ", Locked: " + mLock.get() + "]";
    }
}
