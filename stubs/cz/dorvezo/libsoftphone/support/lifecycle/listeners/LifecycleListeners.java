// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.support.lifecycle.listeners;

import android.app.Activity;
import android.app.Service;

/** Listeners of the app's lifecycle: process, services and activities. */
public interface LifecycleListeners {
    interface Any {
    }

    interface OnProcessBecomeActive extends Any {
        void onProcessBecomeActive();
    }

    interface OnProcessBecomeInactive extends Any {
        void onProcessBecomeInactive();
    }

    interface OnProcessBecomeBackground extends Any {
        void onProcessBecomeBackground();
    }

    interface OnServiceCreated extends Any {
        void onServiceCreated(Service service);
    }

    interface OnServiceStarted extends Any {
        void onServiceStarted(Service service);
    }

    interface OnServiceBound extends Any {
        void onServiceBound(Service service);
    }

    interface OnServiceDestroyed extends Any {
        void onServiceDestroyed(Service service);
    }

    interface OnActivityResumed extends Any {
        void onActivityResumed(Activity activity);
    }

    interface OnActivityPaused extends Any {
        void onActivityPaused(Activity activity);
    }

    void register(Any any);

    void unregister(Any any);

    boolean isAlreadyRegistered(Any any);
}
