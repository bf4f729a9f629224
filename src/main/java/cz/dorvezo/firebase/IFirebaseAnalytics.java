package cz.dorvezo.firebase;

import android.os.Bundle;

/** The analytics the app reports to. */
public interface IFirebaseAnalytics {
    /**
     * Applies to every later logEvent call.
     */
    void setAnalyticsCollectionEnabled(boolean enabled);

    void logEvent(String name, Bundle params);
}
