/*
 * Coroutine task that removes dropped attendees from the controller's shared roster and then sends
 * one ATTENDEE update listing their ids. It can be passed wherever a suspend CoroutineScope block
 * is expected.
 */
package cz.dorvezo.softphone.chime.controller

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import kotlinx.coroutines.CoroutineScope

internal class AttendeesDroppedTask(
    private val attendeeInfo: Array<AttendeeInfo>,
    private val controller: MeetingController
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val removed = mutableSetOf<String>()

        attendeeInfo.forEach { (attendeeId, _) ->
            removed.add(attendeeId)
            controller.meetingModel.currentRoster.remove(attendeeId)
            // The moderator check and the recording status refresh run once per dropped attendee,
            // each after that attendee's removal.
            controller.endMeetingIfNoModeratorExists()
            controller.updateRecordingStatus()
        }

        // Sent even when the array is empty, in which case the removed set is empty.
        controller.triggerChangedAttendees(AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply { this.removed = removed })
    }
}
