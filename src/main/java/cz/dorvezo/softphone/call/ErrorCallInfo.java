/*
 * Keeps an earlier call and its desired media so that get can build a new CallEvent from it with
 * the same stream, direction, gui attribute and remote users, and a voice or video dial action
 * matching the earlier media.
 */
package cz.dorvezo.softphone.call;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.CallEvent;

public class ErrorCallInfo {

    private CallEvent mCallEvent;
    private Call.DesiredMedia mDesiredMedia;

    public ErrorCallInfo (CallEvent callEvent) {
        mCallEvent = callEvent;
        // Desired media is read once here, so later changes to the call's media are not reflected
        // in get.
        mDesiredMedia = Instance.Calls.getDesiredMedia(callEvent);
    }

    /**
     * Each call builds a new event; nothing is cached between calls.
     */
    public CallEvent get() {
        CallEvent callEvent = new CallEvent();
        callEvent.setStream(mCallEvent.getStream());
        callEvent.setDirection(mCallEvent.getDirection());
        callEvent.setAttribute("gui", mCallEvent.getAttribute("gui"));

        DialActionSet dialActionSet = new DialActionSet();
        // Video call when outgoing video was enabled, otherwise voice call.
        dialActionSet.put("",mDesiredMedia.outgoingVideoEnabled ? DialAction.VIDEO_CALL : DialAction.VOICE_CALL);
        callEvent.transients.put("dialAction", dialActionSet.asJson());

        for (int i=0; i<mCallEvent.getRemoteUserCount(); i++) {
            // Each remote user is copied with copyAsNew rather than shared with the earlier event.
            callEvent.addRemoteUser(mCallEvent.getRemoteUser(i).copyAsNew());
        }

        return callEvent;
    }
}
