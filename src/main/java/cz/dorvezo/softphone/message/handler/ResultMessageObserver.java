/*
 * Observes a LiveData and, on each change, checks the request event's result code, calling
 * onComplete at most once with true or false; any other code keeps it waiting for the next change.
 * A null request event completes as failure on the first change. Subclasses implement onComplete
 * and detach through unregister.
 */
package cz.dorvezo.softphone.message.handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import cz.dorvezo.libsoftphone.event.MessageEvent;

/**
 * Waits until a request message posted to the server has its result: 8 success, 4 failure.
 */
abstract class ResultMessageObserver<T> implements Observer<T> {
    private final MessageEvent mRequestEvent;
    private boolean mCompleted;

    ResultMessageObserver(MessageEvent requestEvent) {
        mRequestEvent = requestEvent;
    }

    @Override
    public void onChanged(T value) {
        if (mCompleted) {
            return;
        }
        if (mRequestEvent == null) {
            mCompleted = true;
            onComplete(false);
            return;
        }
        switch (mRequestEvent.getResult()) {
            case 8:
                mCompleted = true;
                onComplete(true);
                break;
            case 4:
                mCompleted = true;
                onComplete(false);
                break;
        }
    }

    void unregister(LiveData<T> liveData) {
        liveData.removeObserver(this);
    }

    public abstract void onComplete(boolean result);
}
