package cz.dorvezo.softphone.chime.calendar.providers

import cz.dorvezo.ali.JNI
import cz.dorvezo.softphone.chime.calendar.data.CalendarEventsUpdate
import cz.dorvezo.softphone.chime.calendar.data.CalendarType
import cz.dorvezo.softphone.chime.calendar.data.ProviderState

/**
 * An observer ready to process updates from a foreign calendar
 */
interface ExternalCalendarObserver {
    /** The state of the provider changed */
    @JNI
    fun onStateChanged(provider: String, state: ProviderState) {
        // Native calls arrive for every provider. Only those whose name maps to this observer's
        // calendar type are passed on; the rest are dropped.
        if (getCalendarType() == CalendarType.from(provider))
            onStateChanged(state)
    }

    /** The state of the provider changed */
    fun onStateChanged(state: ProviderState)

    /** The calendar data changed */
    @JNI
    fun onEventsUpdated(provider: String, update: CalendarEventsUpdate) {
        // Same filter as for state changes.
        if (getCalendarType() == CalendarType.from(provider))
            onEventsUpdated(update)
    }

    /** The calendar data changed */
    fun onEventsUpdated(update: CalendarEventsUpdate)

    /** The type of this observer's calendar provider */
    fun getCalendarType(): CalendarType
}
