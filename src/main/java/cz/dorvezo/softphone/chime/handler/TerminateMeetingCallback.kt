/*
 * Bridges MeetingHandlerCallback to a plain function by forwarding only the terminate-meeting
 * status to it.
 */
package cz.dorvezo.softphone.chime.handler

import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.callback.MeetingHandlerCallback

internal class TerminateMeetingCallback(
    private val function: (StatusInfo) -> Unit,
) : MeetingHandlerCallback {
    override fun onTerminateMeeting(statusInfo: StatusInfo) {
        function.invoke(statusInfo)
    }
}
