/*
 * Defines what the meeting scheduling view must do: show the form, the confirmation, a loading
 * state, success, and calendar conflicts. It reports "complete" and "show event in calendar" taps
 * to its listeners.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData

interface MeetingScheduleActivityViewMvx : ObservableViewMvx<MeetingScheduleActivityViewMvx.Listener> {
    interface Listener {
        fun onCompleteClicked()
        fun onShowEventInCalendarClicked()
    }

    fun showMeetingSchedule(data: ChimeScheduleMeetingData)

    fun showMeetingConfirmation(data: ChimeScheduleMeetingData)

    fun showLoading(loading: Boolean)

    fun showSuccess()

    /**
     * Takes the overlapping and the close-together events as separate lists.
     */
    fun showConflicts(conflicts: List<ChimeCalendarEvent>, closeTogether: List<ChimeCalendarEvent>)
}
