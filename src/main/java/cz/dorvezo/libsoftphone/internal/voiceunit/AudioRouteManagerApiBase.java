/*
 * Shared base for the route managers. It holds the AudioManager and the listener, forwards route
 * and availability notifications to that listener, and turns the set from the subclass-supplied
 * enumerator into the array callers receive. Subclasses decide how routes are read, set and
 * watched.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.AudioRoute;

import java.util.HashSet;

abstract public class AudioRouteManagerApiBase {

    private static final Log LOG = new Log(AudioRouteManagerApiBase.class);
    private final AudioManager mAudioManager;
    private final ApiListener mListener;

    /**
     * The listener is called without a null check by every notification, so it must be non-null.
     */
    public AudioRouteManagerApiBase(AudioManager am, ApiListener listener) {
        mAudioManager   = am;
        mListener       = listener;
    }

    private ApiListener getListener() {
        return mListener;
    }

    protected void notifyAvailableRoutesChanged() {
        getListener().onAvailableRoutesChanged();
    }

    protected void notifyAudioRouteChanged() {
        getListener().onRouteChanged();
    }

    public AudioManager getAudioManager() { return mAudioManager; }

    protected HashSet<AudioRoute> getRouteSetFromEnumerator() {
        return getAudioRouteEnumerator().getAvailableRouteSet(getAudioManager());
    }

    /**
     * Each call enumerates afresh; the array order follows the HashSet and is not stable between
     * calls.
     */
    public AudioRoute[] getAvailableRoutes() {
        HashSet<AudioRoute> enumeratedRoutes = getRouteSetFromEnumerator();
        return enumeratedRoutes.toArray(new AudioRoute[0]);
    }

    protected void onSettingsChanged() {
    }

    protected abstract AudioRouteEnumerator getAudioRouteEnumerator();

    public abstract void setRoute(AudioRoute audioRoute, boolean userCaused);

    public abstract AudioRoute getRoute();

    public abstract void tearDown();

    public abstract boolean hasOnlyBluetoothWatch();

    public abstract void unregisterListeners();

    public abstract void registerListeners();

    public interface ApiListener {
        /**
         * Notifies about audio route change.
         * This method is invoked either as a result of a setRoute call
         * or a system event (e.g. bluetooth disconnects).
         */
        void onRouteChanged();

        /**
         * Fired when the set of usable routes may have changed, such as when an audio device is
         * added or removed, or when a Bluetooth headset connects or disconnects.
         */
        void onAvailableRoutesChanged();
    }

}
