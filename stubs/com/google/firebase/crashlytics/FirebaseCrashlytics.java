// Stand-in for Firebase Crashlytics (not served at any version tried): keeps the log lines and the collection flag in memory, sends nothing.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final List<String> mLog = new ArrayList<>();
    /**
     * Starts false here, while Crashlytics collects by default.
     */
    private boolean mCollectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        if (mCollectionEnabled) {
            mLog.add(message);
        }
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }
}
