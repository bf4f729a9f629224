/*
 * Throttles notifications: the first maxCount events go straight to doNotification, and later ones
 * are held so that only the newest is delivered when a timer elapses. onIncomingNotification and
 * the timer share the count, the held event and the delay index under one lock. The timer's work
 * runs on the Handler's thread, and it either reschedules with the next threshold or resets all
 * state.
 */
package cz.dorvezo.softphone.app;

import android.os.Handler;

import cz.dorvezo.libsoftphone.event.Event;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public abstract class NotifyTimeOutFilter {

    private Event mPendingEvent; // incoming event to be notify on timeout elapse
    private int mCount; // counts number of non-spam notifications
    private final int mMaxCount; // max number of non-spam notifications

    /**
     * Index into mDelayThresholds that picks the next timer delay; it advances once for each
     * window in which events were held.
     */
    private int mDelayPosition;
    private final int[] mDelayThresholds;

    private Timer mTimer;

    private ReentrantLock mlock = new ReentrantLock();

    private Handler mHandler;


    public NotifyTimeOutFilter(int[] thresholds, int maxCount) {
        mDelayThresholds = thresholds;
        mMaxCount = maxCount;
        // The Handler is bound to the constructing thread's looper, so held events are delivered
        // on that thread and not on the Timer thread.
        mHandler = new Handler();
    }

    public abstract void doNotification(Event e);

    public void onIncomingNotification(Event e) {
        mlock.lock();
        try {
            ++mCount;

            if (mCount <= mMaxCount) {
                mPendingEvent = null;
                doNotification(e);
                if (mTimer == null) {
                    runTimer();
                }
            } else {
                //Just store the notification. Notification will appear after the timeout elapse
                if (mPendingEvent == null) {
                    // Only the first held event of a window advances the delay; later ones just
                    // replace the held event.
                    mDelayPosition++;
                }
                mPendingEvent = e;
            }
        } finally {
            mlock.unlock();
        }
    }

    private void runTimer() {
        if (mTimer != null)
            mTimer.cancel();

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mlock.lock();
                try {
                    // The lock guards only the post; the posted block runs later on the Handler's
                    // thread.
                    mHandler.post(() -> {
                        //Post notification only if a message is pending
                        if (mPendingEvent != null) {

                            doNotification(mPendingEvent); //notify
                            mPendingEvent = null;
                            mCount = 0;

                            // With thresholds {1000, 5000}, one held window moves the index to 1,
                            // so the timer is rescheduled for 5000 ms. Another held window makes
                            // it 2, and the next delivery resets it to 0.
                            if (mDelayPosition <= (mDelayThresholds.length - 1)) {
                                runTimer();
                            } else {
                                mDelayPosition = 0;
                                mTimer = null;
                            }
                        } else {
                            mCount = 0;
                            mDelayPosition = 0;
                            mTimer = null;
                        }
                    });
                } finally {
                    mlock.unlock();
                }
            }
        }, mDelayThresholds[mDelayPosition]);
    }
}
