/*
 * Adapts a calendar-list callback into a single-calendar one, passing the first calendar or null
 * for an empty list.
 */
package cz.dorvezo.softphone.chime.calendar

import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendar

internal class FirstCalendarCallback(
    private val callback: (ChimeCalendar?) -> Unit
) : (List<ChimeCalendar>) -> Unit {

    override fun invoke(calendars: List<ChimeCalendar>) {
        callback(if (calendars.isNotEmpty()) calendars.first() else null)
    }
}
