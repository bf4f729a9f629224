/*
 * Turns moderator actions on roster entries into a local change for the own attendee, or into a
 * data message for anyone else, sent through meetingController.dataMessageHandler. Changes to the
 * moderator list instead go through ChimeMeetingHandler.updateMeeting with the room's version.
 * progress is switched on before that request and off in its success callback, after which the
 * controller gets the updated room and the new list is broadcast as a permission change. Attendee
 * ids not found in the roster are ignored.
 */
package cz.dorvezo.softphone.chime.handler

import cz.dorvezo.ali.Json
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.controller.MeetingController
import cz.dorvezo.softphone.chime.data.ChimeMeetingModerator
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.utils.convertModeratorsToJson

/** What a moderator does to the other attendees: mute, stop their camera, remove them, change who moderates. */
class ModeratorControlsHandler(
    private val meetingController: MeetingController,
    private val onError: (StatusInfo) -> Unit,
    private val progress: (Boolean) -> Unit,
) {
    private val meetingHandler = ChimeMeetingHandler.getInstance()

    fun mute(attendeeId: String) {
        val attendee = meetingController.currentRosterMap[attendeeId] ?: return
        if (attendee.isSelf) {
            meetingController.toggleMute()
        } else if (!attendee.muted) {
            meetingController.dataMessageHandler.sendToggleMicMessage(attendeeId)
        }
    }

    fun muteAll() {
        meetingController.dataMessageHandler.sendToggleMicMessage()
    }

    fun disableCamera(attendeeId: String) {
        val attendee = meetingController.currentRosterMap[attendeeId] ?: return
        if (attendee.isSelf) {
            // The own camera is only ever switched off here, never on.
            if (meetingController.isVideoOn.value == true) meetingController.toggleVideo()
        } else {
            // Other attendees are sent the toggle whatever their current video state.
            meetingController.dataMessageHandler.sendToggleVideoMessage(attendeeId)
        }
    }

    fun kickAttendee(attendeeId: String) {
        val attendee = meetingController.currentRosterMap[attendeeId] ?: return
        // Kicking oneself is ignored.
        if (!attendee.isSelf) meetingController.dataMessageHandler.sendKickAttendeeMessage(attendeeId)
    }

    fun assignModerator(room: ChimeMeetingRoom?, attendeeId: String) {
        room ?: return
        val attendee = meetingController.currentRosterMap[attendeeId] ?: return
        // Moderators are matched by the attendee's userId, not by attendee id; an existing
        // moderator causes no request.
        if (room.moderators.any { it.id == attendee.userId }) return
        updateModerators(room, room.moderators + ChimeMeetingModerator(attendee.userId, attendee.attendeeName, ""))
    }

    fun unAssignModerator(room: ChimeMeetingRoom?, attendeeId: String) {
        room ?: return
        val attendee = meetingController.currentRosterMap[attendeeId] ?: return
        // Removing someone who is not a moderator still sends an update with the unchanged list.
        updateModerators(room, room.moderators.filter { it.id != attendee.userId })
    }

    private fun updateModerators(room: ChimeMeetingRoom, moderators: List<ChimeMeetingModerator>) {
        progress(true)
        val change = FieldChange("moderators", Json(convertModeratorsToJson(moderators.toTypedArray())))
        // The whole list replaces the "moderators" field, and the room's version goes with it. A
        // failure goes to onError with the moderator access error resource.
        meetingHandler.updateMeeting(room.id, arrayOf(change), room.version, R.string.chime_meeting_moderator_access_error, onError) { updated ->
            progress(false)
            meetingController.updateMeetingRoom(updated)
            meetingController.dataMessageHandler.sendPermissionChangedMessage(convertModeratorsToJson(updated.moderators.toTypedArray()))
        }
    }
}
