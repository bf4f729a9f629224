// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.telecom;

import android.telecom.CallAudioState;

/** A Telecom connection of the SDK; audio state changes go to the connection service's callbacks. */
public class Connection extends android.telecom.Connection {
    @Override
    public void onCallAudioStateChanged(CallAudioState state) {
        super.onCallAudioStateChanged(state);
        ConnectionService service = ConnectionService.getInstance();
        if (service != null)
            service.onCallAudioStateChanged(state);
    }
}
