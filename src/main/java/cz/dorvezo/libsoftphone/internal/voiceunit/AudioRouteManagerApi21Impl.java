/*
 * Controls call audio routing through the speakerphone flag and a lazily created Bluetooth SCO
 * helper, for platforms without a communication-device API. The routes offered are the receiver
 * and the speaker, plus Bluetooth SCO only while the headset profile reports a connection.
 * registerListeners creates the Bluetooth helper and attaches a receiver. That receiver turns
 * headset connect and disconnect into available-route notifications, and SCO start and stop into
 * route-change notifications; unregisterListeners tears the helper down. setRoute compares against
 * getRoute, switches Bluetooth and speakerphone in a route-specific order, then posts a
 * route-change notification to the shared handler.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.AudioRoute;

import java.util.HashSet;

public class AudioRouteManagerApi21Impl extends AudioRouteManagerApiBase implements BluetoothSCO.Listener {
    private static final Log LOG = new Log(AudioRouteManagerApi21Impl.class);
    /**
     * Null until initBT succeeds and again after deInitBt. It stays null when the Bluetooth
     * permission is missing, which makes every Bluetooth operation here a no-op and makes getRoute
     * skip the SCO check.
     */
    private BluetoothAPI mBluetooth;
    /**
     * A new set is built on each call, so the SCO entry tracks the headset connection at the
     * moment of asking; as a HashSet it has no fixed order.
     */
    private final AudioRouteEnumerator mAudioRouteEnumerator = (am) -> {
        HashSet<AudioRoute> enumeratedRoutes = new HashSet<>();

        enumeratedRoutes.add(getReceiverRoute());
        enumeratedRoutes.add(AudioRoute.Speaker);

        if (canUseBluetoothSCO()) enumeratedRoutes.add(AudioRoute.BluetoothSCO);

        return enumeratedRoutes;
    };

    public AudioRouteManagerApi21Impl(AudioManager am, ApiListener listener) {
        super(am, listener);
    }

    @Override
    protected AudioRouteEnumerator getAudioRouteEnumerator() {
        return mAudioRouteEnumerator;
    }

    private AudioRoute getReceiverRoute() {
        return AudioRoute.Receiver;
    }

    /**
     * Returns null instead of throwing when getInstance refuses for lack of permission, so callers
     * test the result for null.
     */
    private BluetoothAPI getInitializedBt() {
        BluetoothAPI bluetooth;
        try {
            bluetooth = BluetoothAPI.getInstance(this);

            // Headset connect and disconnect change which routes exist, so they map to the
            // available-routes notification. SCO audio starting or stopping changes the active
            // route, so those events map to the route notification.
            bluetooth.registerReceiver(new BluetoothAPI.BluetoothEventReceiver() {
                @Override
                public void onBluetoothHeadsetConnected() {
                    LOG.info("onBluetoothHeadsetConnected - triggering onAvailableRoutesChanged.");
                    notifyAvailableRoutesChanged();
                }

                @Override
                public void onBluetoothHeadsetDisconnected() {
                    LOG.info("onBluetoothHeadsetDisconnected - triggering onAvailableRoutesChanged.");
                    notifyAvailableRoutesChanged();
                }

                @Override
                void onAudioRouteStarted() {
                    LOG.info("onAudioRouteStarted - triggering onRouteChanged.");
                    notifyAudioRouteChanged();
                }

                @Override
                void onAudioRouteStopped() {
                    LOG.info("onAudioRouteStopped - triggering onRouteChanged.");
                    notifyAudioRouteChanged();
                }
            });

        } catch (BluetoothAPI.BluetoothUnavailableException e) {
            LOG.warning("getInitializedBt: Failed to initialize bluetooth API, bluetooth is unavailable...");
            bluetooth = null;
        }

        return bluetooth;
    }

    private void initBT() {
        // Keeps one helper and one registered receiver; calling again while initialized does
        // nothing.
        if (mBluetooth != null) return;
        mBluetooth = getInitializedBt();
    }

    /**
     * A request to enable is dropped with a warning when no headset is connected or the helper
     * reports the route as interrupted. Disabling always goes through once the helper exists.
     */
    protected void trySetBluetooth(boolean enable) {
        initBT();
        if (mBluetooth == null) return;

        if (enable) {
            if (BluetoothAPI.isBluetoothHeadsetAvailable() && !mBluetooth.isBluetoothRouteInterrupted()) {
                LOG.info("Setting bluetooth route ON");
                mBluetooth.startBluetoothRoute();
            } else {
                LOG.warning("Trying to set Bluetooth on, but headset was not connected or route interrupted");
            }
        } else {
            LOG.info("Setting bluetooth route OFF");
            mBluetooth.stopBluetoothRoute();
        }
    }

    protected void deInitBt() {
        // Clearing the field lets a later registerListeners build a fresh helper with a new
        // receiver.
        if (mBluetooth != null) mBluetooth.tearDown();
        mBluetooth = null;
    }

    @Override
    public void tearDown() {

    }

    protected boolean canUseBluetoothSCO() {
        return BluetoothAPI.isBluetoothHeadsetAvailable();
    }

    @Override
    public AudioRoute getRoute() {
        // An active SCO link takes precedence over the speakerphone flag, so a call in Bluetooth
        // mode reports BluetoothSCO even if the speaker flag is still set.
        if (mBluetooth != null && mBluetooth.isBluetoothRouteStarted()) {
            return AudioRoute.BluetoothSCO;
        } else {
            if (getAudioManager().isSpeakerphoneOn()) return AudioRoute.Speaker;
            // Headset is reported only when the enumerator includes it. The enumerator defined in
            // this class never adds it, so here the fallback is Receiver; a subclass supplying
            // another enumerator can yield Headset.
            boolean headsetAvailable = getRouteSetFromEnumerator().stream()
                    .anyMatch((route) -> route == AudioRoute.Headset);
            return headsetAvailable ? AudioRoute.Headset : AudioRoute.Receiver;
        }
    }

    @Override
    public void setRoute(AudioRoute route, boolean userCaused) {
        if (getRoute() == route) {
            // Already set, don't set again!
            return;
        }
        switch (route) {
            // For Speaker the SCO link is stopped before the speaker is enabled, while the
            // Bluetooth cases turn the speaker off before starting SCO, so neither step asks for
            // both outputs at once.
            case Speaker:
                trySetBluetooth(false);
                setSpeakerphone(true);
                // The notification is posted rather than called, so listeners run after setRoute
                // returns; it is posted even when the Bluetooth request was dropped.
                AndroidUtil.handler.post(this::notifyAudioRouteChanged);
                break;
            case Receiver:
            case Headset:
            case Unselected:
                trySetBluetooth(false);
                setSpeakerphone(false);
                AndroidUtil.handler.post(this::notifyAudioRouteChanged);
                break;
            case BluetoothSCO:
            // A2DP takes the same path as SCO: both end in trySetBluetooth(true).
            case BluetoothA2DP:
                setSpeakerphone(false);
                trySetBluetooth(true);
                AndroidUtil.handler.post(this::notifyAudioRouteChanged);
                break;
        }
    }

    @Override
    public boolean hasOnlyBluetoothWatch() {
        return mBluetooth != null && mBluetooth.hasOnlyBluetoothWatch();
    }

    @Override
    public void unregisterListeners() {
        deInitBt();
    }

    @Override
    public void registerListeners() {
        initBT();
    }

    private void setSpeakerphone(boolean on) {
        LOG.info("Setting speakerphone " + (on ? "ON" : "OFF"));
        getAudioManager().setSpeakerphoneOn(on);
        // Reads the flag back so a platform that ignores the request is at least logged; the
        // method neither retries nor reports failure.
        if (getAudioManager().isSpeakerphoneOn() != on) {
            LOG.warning("Speakerphone mode did not change as expected!");
        }
    }

    @Override
    public void onBluetoothConnectionChanged() {
        notifyAudioRouteChanged();
    }


}
