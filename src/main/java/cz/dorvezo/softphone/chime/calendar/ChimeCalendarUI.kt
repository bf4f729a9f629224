/*
 * Calendar screen actions: checking availability per calendar type, opening a calendar day or an
 * event, and scheduling an event whose result arrives by callback.
 */
package cz.dorvezo.softphone.chime.calendar

import cz.dorvezo.softphone.chime.calendar.data.CalendarType
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent

import java.util.Date

interface ChimeCalendarUI {
    fun isUIAvailable(calendarType: CalendarType): Boolean
    fun openCalendar(account: String, date: Date)
    fun openEvent(event: ChimeCalendarEvent)
    fun scheduleEvent(event: ChimeCalendarEvent, callback: (ChimeCalendarEvent) -> Unit)
}
