// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.support.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.support.lifecycle.listeners.LifecycleListeners;
import cz.dorvezo.libsoftphone.support.lifecycle.listeners.ProcessLifecycleListeners;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Follows the app's activities and tells the listeners when activities resume and pause and when the
 * process becomes active (an activity resumed), inactive (started, none resumed) or background.
 */
public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static LifecycleTracker sInstance;

    private final ProcessLifecycleListeners mProcess = new ProcessLifecycleListeners();
    private final Set<LifecycleListeners.OnActivityResumed> mResumed = new LinkedHashSet<>();
    private final Set<LifecycleListeners.OnActivityPaused> mPaused = new LinkedHashSet<>();
    private int mStartedCount;
    private int mResumedCount;
    private Instance.State mState = Instance.State.None;
    private Application mApplication;

    private LifecycleTracker() {
    }

    /** The tracker of the current Application; a host that starts a new one starts the app afresh. */
    public static synchronized LifecycleTracker getInstance() {
        Context context = AndroidUtil.getApplicationContext();
        if (sInstance == null || (context instanceof Application && context != sInstance.mApplication)) {
            LifecycleTracker tracker = new LifecycleTracker();
            if (context instanceof Application) {
                tracker.mApplication = (Application) context;
                tracker.mApplication.registerActivityLifecycleCallbacks(tracker);
            }
            sInstance = tracker;
        }
        return sInstance;
    }

    public synchronized void registerLifecycleListener(LifecycleListeners.Any listener) {
        mProcess.register(listener);
        if (listener instanceof LifecycleListeners.OnActivityResumed)
            mResumed.add((LifecycleListeners.OnActivityResumed) listener);
        if (listener instanceof LifecycleListeners.OnActivityPaused)
            mPaused.add((LifecycleListeners.OnActivityPaused) listener);
    }

    public synchronized void unregisterLifecycleListener(LifecycleListeners.Any listener) {
        mProcess.unregister(listener);
        mResumed.remove(listener);
        mPaused.remove(listener);
    }

    public synchronized boolean isAlreadyRegistered(LifecycleListeners.Any listener) {
        return mProcess.isAlreadyRegistered(listener) || mResumed.contains(listener) || mPaused.contains(listener);
    }

    private void updateState() {
        Instance.State state = mResumedCount > 0 ? Instance.State.Active
                : mStartedCount > 0 ? Instance.State.Inactive : Instance.State.Background;
        if (state != mState) {
            mState = state;
            mProcess.dispatch(state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        updateState();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mResumedCount++;
        updateState();
        for (LifecycleListeners.OnActivityResumed listener : new LinkedHashSet<>(mResumed))
            listener.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mResumedCount = Math.max(0, mResumedCount - 1);
        updateState();
        for (LifecycleListeners.OnActivityPaused listener : new LinkedHashSet<>(mPaused))
            listener.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount = Math.max(0, mStartedCount - 1);
        updateState();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
