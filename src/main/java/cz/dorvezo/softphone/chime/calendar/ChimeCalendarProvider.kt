/*
 * Declares the calendar source used by the meeting features: sign-in per calendar type,
 * callback-based queries for events and calendars, and a ChimeCalendarUI for opening calendar
 * screens. The suspend overloads of getUserCalendars and findCalendar wrap the callback forms with
 * suspendCoroutine. Each callback must therefore be called exactly once: a second call throws on
 * resume, and no call leaves the caller suspended.
 */
package cz.dorvezo.softphone.chime.calendar

import androidx.lifecycle.LiveData

import cz.dorvezo.softphone.chime.calendar.data.CalendarType
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.calendar.providers.CalendarsStateInfo

import java.util.Date

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

interface ChimeCalendarProvider {
    /**
     * Observable state of the calendars, delivered through LiveData.
     */
    val calendarsInfo: LiveData<CalendarsStateInfo>
    val uIInterface: ChimeCalendarUI

    /**
     * Returns true if the user is signed into given calendar type.
     * False otherwise.
     */
    fun isSignedIn(type: CalendarType): Boolean

    fun getEventsWithinDates(
        ownerAccount: String? = null,
        dateStart: Date,
        dateEnd: Date,
        callback: (List<ChimeCalendarEvent>) -> Unit

    )
    fun getOverlapEvents(
        dateStart: Date, dateEnd: Date,
        callback: (List<ChimeCalendarEvent>) -> Unit
    )
    /**
     * Results arrive through the callback rather than as a return value.
     */
    fun getCurrentlyRunningEvents(
        ownerAccount: String? = null,
        callback: (List<ChimeCalendarEvent>) -> Unit
    )

    fun getCloseTogetherEvents(
        dateStart: Date, dateEnd: Date, toleranceMillis: Long,
        callback: (List<ChimeCalendarEvent>) -> Unit
    )

    fun getUserCalendars(callback: (List<ChimeCalendar>) -> Unit)

    /**
     * The callback receives null when no calendar is found for the account.
     */
    fun findCalendar(account: String, callback: (ChimeCalendar?) -> Unit)

    fun signInCalendar(type: CalendarType)

    /**
     * Signs out given type.
     *
     * @param type of the calendar
     */
    fun signOutCalendar(type: CalendarType)

    /** @see ChimeCalendarProvider.getUserCalendars */
    suspend fun getUserCalendars() =
        suspendCoroutine<List<ChimeCalendar>> { continuation ->
            getUserCalendars { continuation.resume(it) }
        }

    /** @see ChimeCalendarProvider.findCalendar */
    suspend fun findCalendar(account: String) =
        suspendCoroutine<ChimeCalendar?> { continuation ->
            findCalendar(account) { continuation.resume(it) }
        }
}
