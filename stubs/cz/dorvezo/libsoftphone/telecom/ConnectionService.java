// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.telecom;

import android.telecom.CallAudioState;

import cz.dorvezo.libsoftphone.data.AudioRoute;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Telecom connection service: the running instance, its connections, and the audio route
 * of the calls as Telecom reports it.
 */
public abstract class ConnectionService extends android.telecom.ConnectionService {
    /** Told when Telecom changes the calls' audio state. */
    public interface AudioStateCallback {
        void onCallAudioStateChanged(CallAudioState state);
    }

    private static volatile ConnectionService sInstance;
    private final List<AudioStateCallback> mCallbacks = new CopyOnWriteArrayList<>();

    public static ConnectionService getInstance() {
        return sInstance;
    }

    public static boolean hasInstance() {
        return sInstance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    @Override
    public void onDestroy() {
        if (sInstance == this)
            sInstance = null;
        super.onDestroy();
    }

    public void registerAudioStateCallback(AudioStateCallback callback) {
        if (!mCallbacks.contains(callback))
            mCallbacks.add(callback);
    }

    public void unregisterAudioStateCallback(AudioStateCallback callback) {
        mCallbacks.remove(callback);
    }

    void onCallAudioStateChanged(CallAudioState state) {
        for (AudioStateCallback callback : mCallbacks)
            callback.onCallAudioStateChanged(state);
    }

    /** The service's connections that are the SDK's. */
    public Connection[] getAllConnectionsArray() {
        List<Connection> result = new ArrayList<>();
        for (android.telecom.Connection connection : getAllConnections()) {
            if (connection instanceof Connection)
                result.add((Connection) connection);
        }
        return result.toArray(new Connection[0]);
    }

    /** The audio state of the first connection, null when there is none. */
    public CallAudioState getCallAudioState() {
        for (Connection connection : getAllConnectionsArray()) {
            CallAudioState state = connection.getCallAudioState();
            if (state != null)
                return state;
        }
        return null;
    }

    public AudioRoute getCurrentAudioRoute() {
        CallAudioState state = getCallAudioState();
        if (state == null)
            return AudioRoute.Unselected;
        switch (state.getRoute()) {
            case CallAudioState.ROUTE_EARPIECE:
                return AudioRoute.Receiver;
            case CallAudioState.ROUTE_SPEAKER:
                return AudioRoute.Speaker;
            case CallAudioState.ROUTE_WIRED_HEADSET:
                return AudioRoute.Headset;
            case CallAudioState.ROUTE_BLUETOOTH:
                return AudioRoute.BluetoothSCO;
            default:
                return AudioRoute.Unselected;
        }
    }

    /** Asks Telecom to route the calls' audio. */
    public void setRoute(AudioRoute route) {
        int telecomRoute;
        switch (route) {
            case Speaker:
                telecomRoute = CallAudioState.ROUTE_SPEAKER;
                break;
            case Headset:
                telecomRoute = CallAudioState.ROUTE_WIRED_HEADSET;
                break;
            case BluetoothSCO:
            case BluetoothA2DP:
                telecomRoute = CallAudioState.ROUTE_BLUETOOTH;
                break;
            default:
                telecomRoute = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
                break;
        }
        for (Connection connection : getAllConnectionsArray())
            connection.setAudioRoute(telecomRoute);
    }
}
