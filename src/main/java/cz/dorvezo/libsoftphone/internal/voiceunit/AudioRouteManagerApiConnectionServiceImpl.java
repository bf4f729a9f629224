/*
 * Routes call audio through the app's Telecom ConnectionService instead of the AudioManager. Reads
 * and writes go to the ConnectionService instance when one exists, and Telecom's CallAudioState
 * changes are turned into route and availability notifications. Automatic route choices are left
 * to Telecom whenever it reports Bluetooth as supported. Registration adds the audio-state
 * callback on top of the inherited device callback, then replays the current state shortly after.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.Manifest;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;
import android.telecom.CallAudioState;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.telecom.ConnectionService;

import java.util.Collection;

public class AudioRouteManagerApiConnectionServiceImpl extends AudioRouteManagerWithDeviceCallback implements ConnectionService.AudioStateCallback {
    private static final Log LOG = new Log(AudioRouteManagerApi23Impl.class);

    /**
     * The last state seen; it stays null until the first state arrives, which makes the first
     * callback report both kinds of change.
     */
    private CallAudioState mCallAudioState = null;

    public AudioRouteManagerApiConnectionServiceImpl(AudioManager am, ApiListener listener) {
        super(am, listener);
    }

    @Override
    public AudioRoute getRoute() {
        if (!ConnectionService.hasInstance()) {
            LOG.info("Could not check real audio route, ConnectionService not available");
            // Without a ConnectionService the real route is unknown, so Receiver is reported as a
            // default.
            return AudioRoute.Receiver;
        }

        return ConnectionService.getInstance().getCurrentAudioRoute();
    }

    @Override
    public void setRoute(AudioRoute route, boolean userCaused) {
        if (!ConnectionService.hasInstance()) {
            LOG.info("Could not set audio route, ConnectionService not available");
            return;
        }

        // Only automatic requests are filtered; a user's choice is always forwarded. Example: a
        // mask that includes ROUTE_BLUETOOTH with userCaused false returns here without changing
        // anything.
        if (!userCaused) {
            CallAudioState state = ConnectionService.getInstance().getCallAudioState();

            if (state != null) {
                if ((state.getSupportedRouteMask() & CallAudioState.ROUTE_BLUETOOTH) == CallAudioState.ROUTE_BLUETOOTH) {
                    LOG.warning("Will not set auto-selected route, relying on Telecom subsystem.");
                    return;
                }
            }
        }

        LOG.info("Setting audio route %s", route.name());

        ConnectionService.getInstance().setRoute(route);
    }

    private boolean isBtWatch(BluetoothDevice device) {
        // Without BLUETOOTH_CONNECT the device class is not read, so the device counts as not
        // being a watch.
        return AndroidUtil.checkPermission(Manifest.permission.BLUETOOTH_CONNECT)
                && device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.WEARABLE_WRIST_WATCH;
    }

    @Override
    public boolean hasOnlyBluetoothWatch() {
        if (ConnectionService.hasInstance()) {
            CallAudioState state = ConnectionService.getInstance().getCallAudioState();
            if (state != null) {
                Collection<BluetoothDevice> devices = state.getSupportedBluetoothDevices();
                if (devices != null) {
                    // An empty list gives false, as does any single device not identified as a
                    // watch.
                    return !devices.isEmpty() && devices.stream().allMatch(device -> isBtWatch(device));
                }
            }
        }

        LOG.info("Could not check Bluetooth watch state");

        return false;
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        if (mCallAudioState == null) {
            notifyAvailableRoutesChanged();
            notifyAudioRouteChanged();
        } else {
            // Later states notify only for what actually changed: the active route, the mask of
            // supported routes, or both.
            if (state.getRoute() != mCallAudioState.getRoute()) {
                notifyAudioRouteChanged();
            }
            if (state.getSupportedRouteMask() != mCallAudioState.getSupportedRouteMask()) {
                notifyAvailableRoutesChanged();
            }
        }

        mCallAudioState = state;
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();

        if (ConnectionService.hasInstance()) {
            ConnectionService.getInstance().unregisterAudioStateCallback(this);
        }
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // When no instance exists, nothing more is registered, but the device callback registered
        // by the base call above stays in place.
        ConnectionService connectionService = ConnectionService.getInstance();

        if (connectionService == null) {
            LOG.error("ConnectionService is null, cannot register audio state callback!");
            return;
        }

        connectionService.registerAudioStateCallback(this);
        // After 50 ms the current state is replayed through onCallAudioStateChanged, so listeners
        // learn the route even if Telecom sends no new state after registration.
        AndroidUtil.handler.postDelayed(() -> {
            if (ConnectionService.hasInstance() && ConnectionService.getInstance().getCallAudioState() != null) {
                onCallAudioStateChanged(ConnectionService.getInstance().getCallAudioState());
            }
        }, 50);
    }
}
