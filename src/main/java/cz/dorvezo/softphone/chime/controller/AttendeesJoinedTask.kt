/*
 * Coroutine task that turns joined Chime attendees into RosterAttendee entries in the controller's
 * shared roster. For each attendee it derives a role from the external user id and skips
 * recorders. It fills in the name, user id and self flag through controller lookups. Afterwards it
 * sends one ATTENDEE update naming the added ids.
 */
package cz.dorvezo.softphone.chime.controller

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import cz.dorvezo.softphone.chime.data.RosterAttendee
import cz.dorvezo.softphone.chime.role.UserRole
import kotlinx.coroutines.CoroutineScope

internal class AttendeesJoinedTask(
    private val attendeeInfo: Array<AttendeeInfo>,
    private val controller: MeetingController
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val added = mutableSetOf<String>()
        // The destructured pair is the Chime attendee id and the external user id.
        attendeeInfo.forEach { (chimeId, externalId) ->
            val role = UserRole.from(externalId)
            val attendeeId = controller.getAttendeeId(chimeId)


            // Recorder attendees never enter the roster or the added set, and they trigger no
            // moderator or recording checks.
            if (role != UserRole.RECORDER) {
                added.add(attendeeId)
                val currentRoster = controller.meetingModel.currentRoster
                // An id already in the roster keeps its existing entry but is still reported as
                // added.
                if (currentRoster[attendeeId] == null) {
                    val userId = controller.getUserIdFromExternalUserId(externalId)
                    val attendeeName = controller.getAttendeeName(attendeeId, externalId)
                    val isSelf = attendeeId == controller.meetingModel.selfAttendeeId

                    currentRoster[attendeeId] = RosterAttendee(
                        attendeeId,
                        attendeeName,
                        userId,
                        role,
                        isSelf = isSelf
                    )
                }

                controller.checkIfModeratorJoined()
                controller.updateRecordingStatus()
            }
        }
        // No update is sent when every joined attendee was a recorder.
        if (added.size > 0) {
            val info = AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply { this.added = added }
            controller.triggerChangedAttendees(info)
        }
    }
}
