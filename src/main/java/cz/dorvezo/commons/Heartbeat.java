package cz.dorvezo.commons;

import android.os.Handler;

import java.time.Duration;

/**
 * Utility that repeatedly executes a task using a Handler
 */
public class Heartbeat {
    private final Ticker mTicker;
    private final Handler mHandler;
    private final Duration mInterval;
    private boolean mIsRunning = false;
    /**
     * A single Runnable instance lets removeCallbacks in stop cancel the pending post.
     */
    private final Runnable mRunnable = this::run;

    public Heartbeat(Handler handler, Ticker ticker,
                     Duration interval) {
        mTicker = ticker;
        mHandler = handler;
        mInterval = interval;
    }

    /**
     * Runs onTick in Handler thread after configured interval.
     * Repeat until {@code onTick} returns false or {@link #stop()} is called.
     * Calling this method while the heartbeat is running has no effect.
     */
    public synchronized void start() {
        start(Duration.ZERO);
    }

    /**
     * Runs onTick in Handler thread after configured interval plus additional extra delay.
     * Repeat until {@code onTick} returns false or {@link #stop()} is called.
     * Calling this method while the heartbeat is running has no effect.
     *
     * @param extraDelay additional delay before the first invocation
     */
    public synchronized void start(Duration extraDelay) {
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        // The first tick comes after interval plus extraDelay, for example 5 s plus 2 s gives 7 s.
        dispatch(mInterval.plus(extraDelay));
    }

    /**
     * Stops repeating onTick.
     * Calling this method while the heartbeat is not running has no effect.
     */
    public synchronized void stop() {
        if (!mIsRunning) {
            return;
        }
        mIsRunning = false;
        mHandler.removeCallbacks(mRunnable);
    }

    private void run() {
        // Rechecks the flag because stop may have run after this callback was already dequeued.
        synchronized (this) {
            if (!mIsRunning) {
                return;
            }
        }

        // onTick runs outside the lock, so start and stop from other threads are not blocked
        // during a tick.
        if (mTicker.onTick()) {
            dispatch(mInterval);
        } else {
            synchronized (this) {
                // Returning false ends the cycle, and a later start schedules it again.
                mIsRunning = false;
            }
        }
    }

    private void dispatch(Duration delay) {
        // postDelayed may be called concurrently from multiple threads.
        mHandler.postDelayed(mRunnable, delay.toMillis());
    }

    public interface Ticker {
        /**
         * @return false to cancel further schedule, true to run again in the same configured
         * interval.
         */
        boolean onTick();
    }
}
