/*
 * Queries events with the given selection and arguments from the matching providers and passes the
 * merged list to the callback. The list is empty when no provider matches or none has access.
 */
package cz.dorvezo.softphone.chime.calendar

import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.calendar.providers.CalendarProviderInterface

import kotlinx.coroutines.CoroutineScope

internal class QueryEventsTask(
    private val ownerAccount: String?,
    private val providers: ChimeCalendarProviders,
    private val callback: (List<ChimeCalendarEvent>) -> Unit,
    private val selection: String,
    private val args: Array<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val events = ArrayList<ChimeCalendarEvent>()
        // LinkedHashSet keeps provider order and drops duplicates, so no provider is queried
        // twice.
        val calendarProviders = LinkedHashSet<CalendarProviderInterface>()
        if(ownerAccount == null) {
             calendarProviders.addAll(providers.calendarProviders)
        } else {
            // An unknown account, or a calendar type without a provider, leaves the set empty.
            val calendar = providers.findCalendar(ownerAccount)
            val provider = calendar?.let { providers.findProvider(it.calendarType) }
            if(provider != null) {
                calendarProviders.add(provider)
            }
        }

        calendarProviders.forEach { provider ->
            if(provider.hasAccess()) {
                events.addAll(provider.queryEvents(selection, args))
            }
        }
        callback(events)
    }
}
