// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event.history;

import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Timestamp;

/** Selects stored call events; a null field (or a 0 mask) does not restrict. */
public class CallEventQuery extends EventQuery {
    /** Part of a remote user's transport uri or display name. */
    public String remoteUserPattern;
    public Timestamp newerThan;
    /** Bits of {@link CallEvent.Result}. */
    public int resultMask;
    public Boolean withRecording;
    public Boolean withRecordingProtected;

    public CallEventQuery() {
        eventType = CallEvent.class;
    }
}
