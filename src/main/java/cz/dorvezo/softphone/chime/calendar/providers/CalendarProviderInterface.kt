package cz.dorvezo.softphone.chime.calendar.providers

import android.content.Intent
import cz.dorvezo.softphone.chime.calendar.data.CalendarType
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.util.InternalLiveData
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A calendar source behind one API. Each callback query also has a suspending form built on it, so
 * implementations only supply the callback version.
 */
interface CalendarProviderInterface {
    // Getters
    /** The calendar provider type */
    fun getCalendarType(): CalendarType
    /** Live data about the current calendar provider state */
    fun getCalendarsStateInfo(): InternalLiveData<CalendarsStateInfo>
    /** An intent showing the calendar at the given date */
    fun getCalendarIntent(date: Date): Intent
    /** An intent for the given calendar event, or null when there is none */
    fun getEventIntent(event: ChimeCalendarEvent): Intent?

    // Observers
    /** An observer reporting the user scheduling of a new calendar event */
    fun onEventScheduled(callback: (ChimeCalendarEvent) -> Unit)
    /** Call this when a user schedules a new calendar event */
    fun onScheduleEvent(event: ChimeCalendarEvent)

    // Querying data
    /** Queries calendars matching @selection. Prefer the [queryCalendars] suspended function when available */
    fun queryCalendars(selection: String, args: Array<String>, callback: (List<ChimeCalendar>) -> Unit)
    /** Returns calendars matching @selection */
    suspend fun queryCalendars(selection: String, args: Array<String>): List<ChimeCalendar> = suspendCoroutine {
        // The callback must run exactly once. A second call makes resume throw
        // IllegalStateException, and no call leaves the caller suspended forever.
        queryCalendars(selection, args) { list ->
            it.resume(list)
        }
    }
    /** Queries calendar events matching @selection. Prefer the [queryEvents] suspended function when available */
    fun queryEvents(selection: String, args: Array<String>, callback: (List<ChimeCalendarEvent>) -> Unit)
    /** Returns calendar events matching @selection */
    suspend fun queryEvents(selection: String, args: Array<String>): List<ChimeCalendarEvent> = suspendCoroutine {
        // Same rule as queryCalendars: exactly one callback per query.
        queryEvents(selection, args) { list ->
            it.resume(list)
        }
    }

    // Checkers
    fun hasUI(): Boolean
    fun hasAccess(): Boolean
    fun release()
}
