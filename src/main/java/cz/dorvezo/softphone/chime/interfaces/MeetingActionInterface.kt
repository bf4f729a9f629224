/*
 * Callbacks from meeting-management screens to their host, covering creating, scheduling,
 * updating, deleting and joining rooms and PSTN PIN handling. Only the account and meeting update
 * requests are abstract; every other callback defaults to a no-op.
 */
package cz.dorvezo.softphone.chime.interfaces

import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.FieldChange

/**
 * Inherits onCancelClicked, whose default returns false.
 */
interface MeetingActionInterface : OnCancelListener {
    fun onMeetingSetup(room: ChimeMeetingRoom) {}
    fun onAccountUpdateRequest(accountId: String, version: Long, fieldChanges: List<FieldChange>)
    fun onMeetingCreated(room: ChimeMeetingRoom) {}
    fun onMeetingSchedule(room: ChimeMeetingRoom?) {}
    fun onAssignPstnPinRequest(meetingId: Long) {}
    fun onDeletePstnPinRequest(meetingId: Long) {}
    fun onAddModeratorRequest(meetingId: Long, cloudUsername: String) {}
    fun onDeleteMeetingRequest(meetingId: Long) {}
    fun onMeetingUpdateRequest(
        roomId: Long,
        version: Long,
        fieldChanges: List<FieldChange>,
        show: Boolean = false,
    )

    fun onShareMeetingClicked(room: ChimeMeetingRoom) {}
    fun onJoinMeeting(meetingId: Long) {}
    fun onShowProgressDialog(show: Boolean = false) {}
}
