/*
 * Gives both answers empty default bodies, so an implementation overrides only the answer it
 * handles: a meeting update or a termination.
 */
package cz.dorvezo.softphone.chime.handler.callback

import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.StatusInfo

/** Receives the answers of [cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler] requests. */
interface MeetingHandlerCallback {
    fun onUpdateMeeting(meetingRoom: ChimeMeetingRoom, info: StatusInfo) {}
    fun onTerminateMeeting(statusInfo: StatusInfo) {}
}
