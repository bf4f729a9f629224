/*
 * Defines the contract between the Chime home screen and its presenter: the presenter toggles
 * scheduling, pushes upcoming calendar events and reports a joined meeting.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent

interface ChimeHomeFragmentViewMvx : ObservableViewMvx<ChimeHomeFragmentViewMvx.Listener> {
    fun enableScheduleMeeting(enable: Boolean)

    fun showUpcomingMeetings(meetings: List<ChimeCalendarEvent>)

    fun onMeetingJoined()

    /**
     * User actions from the home screen, such as joining by meeting id or sharing the personal
     * meeting.
     */
    interface Listener {
        fun onJoinMeetingClicked(meetingId: String)

        fun onMeetingScheduleClicked()

        fun onUpcomingMeetingInfoClicked(event: ChimeCalendarEvent)

        fun onCreateMeetingSetupClicked()

        fun onPersonalMeetingClicked()

        fun onSharePersonalMeetingClicked()
    }
}
