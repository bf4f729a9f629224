/*
 * Suspendable task that sets the muted flag on each listed attendee found in the controller's
 * roster by replacing its entry with a copy. It then sends the controller one ATTENDEE update if
 * any entry was replaced.
 */
package cz.dorvezo.softphone.chime.controller

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo

import kotlinx.coroutines.CoroutineScope

internal class AttendeesMuteTask(
    private val attendeeInfo: Array<AttendeeInfo>,
    private val controller: MeetingController,
    private val muted: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var hadChange = false
        // Converting to a set makes duplicate ids count once, and ids missing from the roster are
        // skipped.
        for (attendeeId in attendeeInfo.map { it.attendeeId }.toSet()) {
            val theAttendee = controller.meetingModel.currentRoster[attendeeId]
            if (theAttendee != null) {
                controller.meetingModel.currentRoster[attendeeId] = theAttendee.copy(muted = muted)
                hadChange = true
            }
        }
        if (hadChange) {
            controller.triggerChangedAttendees(AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply {
                // The changed set holds every id passed in, including ones that were not in the
                // roster.
                changed = attendeeInfo.map { it.attendeeId }.toSet()
            })
        }
    }
}
