/*
 * Callback for an event query that opens the stored event, not an element of the results, and only
 * when the query found something. Nothing happens without a provider intent, or when the lifecycle
 * owner is neither an Activity nor a Fragment.
 */
package cz.dorvezo.softphone.chime.calendar

import android.app.Activity
import androidx.fragment.app.Fragment

import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.calendar.providers.CalendarProviderInterface

internal class OpenEventIfFound(
    private val provider: CalendarProviderInterface,
    private val event: ChimeCalendarEvent,
    private val providers: ChimeCalendarProviders
) : (List<ChimeCalendarEvent>) -> Unit {

    override fun invoke(events: List<ChimeCalendarEvent>) {
        if (events.isEmpty()) return
        val intent = provider.getEventIntent(event) ?: return
        when(val context = providers.lifecycleOwner) {
            is Activity -> context.startActivity(intent)
            is Fragment -> context.requireActivity().startActivity(intent)
        }
    }
}
