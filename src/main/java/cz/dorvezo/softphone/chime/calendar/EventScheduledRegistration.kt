/*
 * Deferred action that hands the stored callback to the provider's onEventScheduled, so the
 * registration happens only when this function object is invoked.
 */
package cz.dorvezo.softphone.chime.calendar

import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.calendar.providers.CalendarProviderInterface

internal class EventScheduledRegistration(
    private val provider: CalendarProviderInterface,
    private val callback: (ChimeCalendarEvent) -> Unit
) : () -> Unit {

    override fun invoke() {
        provider.onEventScheduled(callback)
    }
}
