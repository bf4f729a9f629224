/*
 * Contract between the participants screen and its presenter. The presenter pushes the attendee
 * roster through refreshData, and the view reports the close and mute-all actions, plus
 * per-attendee actions keyed by attendee id.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.data.RosterAttendee

interface MeetingParticipantsFragmentViewMvx : ObservableViewMvx<MeetingParticipantsFragmentViewMvx.Listener> {
    fun refreshData(attendees: Collection<RosterAttendee>)

    interface Listener {
        fun onCancelClicked()
        fun onMuteAllClicked()
        fun onMicClicked(attendeeId: String)
        fun onVideoClicked(attendeeId: String)
        fun onKickAttendeeClicked(attendeeId: String)
        fun onMakeModeratorClicked(attendeeId: String)
        fun onRevokeModeratorClicked(attendeeId: String)
    }
}
