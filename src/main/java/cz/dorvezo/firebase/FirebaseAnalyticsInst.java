package cz.dorvezo.firebase;

import android.content.Context;
import android.os.Bundle;

import cz.dorvezo.ali.Log;

/**
 * The app's analytics. Firebase Analytics is not part of this build, so events are only
 * written to the log, and only while collection is enabled.
 */
public class FirebaseAnalyticsInst implements IFirebaseAnalytics {
    private static final Log LOG = new Log(FirebaseAnalyticsInst.class);
    private static FirebaseAnalyticsInst sInstance;

    /**
     * Collection is on until it is turned off.
     */
    private boolean mEnabled = true;

    private FirebaseAnalyticsInst() {
    }

    /**
     * The context is not used. One instance serves the whole process and is created on the first
     * call.
     */
    public static synchronized IFirebaseAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new FirebaseAnalyticsInst();
        return sInstance;
    }

    @Override
    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public synchronized void logEvent(String name, Bundle params) {
        // A disabled instance drops the event silently.
        if (mEnabled)
            LOG.info("Analytics event %s %s", name, params);
    }
}
