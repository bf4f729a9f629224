package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.calendar.data.CalendarType
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.softphone.chime.data.ChimeAccount

/**
 * View of the meetings settings form. Listeners receive the values only when the user saves.
 */
interface ChimeSettingsFragmentViewMvx : ObservableViewMvx<ChimeSettingsFragmentViewMvx.Listener> {

    /** A calendar type the user may sign in to or out of. */
    data class CalendarSingInData(val calendar: CalendarType, val isSignedIn: Boolean)

    /** What the user set: display name, joining muted and the calendar meetings are scheduled into. */
    data class CloudUserData(val userDisplayName: String, val isJoinAsMuted: Boolean, var calendar: ChimeCalendar?)

    fun showAccount(account: ChimeAccount)
    fun showCalendars(calendars: List<ChimeCalendar>, selected: ChimeCalendar?)
    fun showCalendarsToSignIn(calendars: Collection<CalendarSingInData>)
    fun showRegion(name: String)

    interface Listener {
        /**
         * data.calendar is null when no calendar is listed.
         */
        fun onSaveClicked(data: CloudUserData)
        fun onCalendarSignInClicked(data: CalendarSingInData)
        fun onRegionClicked()
    }
}
