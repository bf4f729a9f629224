/*
 * Rewrites query selections written with chime property names into the column names of the native
 * calendar provider, and builds the intent that schedules an event through a provider's own UI.
 * Events and Calendars each hold a name mapping and pass it to the shared private convertSelection
 * in the outer companion. ScheduleEventWithNativeUIContract asks the injected lookup for the
 * provider of the calendar's type, takes that provider's event intent and fills it with the
 * event's fields as extras.
 */
package cz.dorvezo.softphone.chime.calendar.providers

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import androidx.activity.result.contract.ActivityResultContract
import cz.dorvezo.softphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.softphone.chime.calendar.data.CalendarType

class ChimeCalendarContract {
    companion object {
        /**
         * Convert from the chime's selection query specification to the native calendar's definition
         * @param chimeSelectionString Chime's specification of the query
         * @param adapterMap define the adaptation between chime's and native's interface definition, e.g. [Calendars.Companion.nativeContractMapping]
         */
        private fun convertSelection(adapterMap: Map<String, String>, chimeSelectionString: String): String {
            // A key must stand alone, with the start or a space before it and a space or the end
            // after it, so "id" is not found inside "calendarId".
            val captureGroup = "(^| )"
            val captureGroup2 = "( |\$)"

            val selectionBuilder = StringBuilder(chimeSelectionString)
            for (entry in adapterMap.entries) {
                val regex = Regex(captureGroup+entry.key+captureGroup2)
                // Only the first occurrence is located, and the matched text keeps its boundary
                // spaces; for example, "id = ?" gives the match "id ".
                val match = regex.find(selectionBuilder)?.value

                // The value of the parameter must be known
                if (match.isNullOrEmpty())
                    continue

                // Create a specification of what are we looking for
                val matchNative = match.replace(entry.key, entry.value)
                // The matched text, spaces included, becomes the pattern, so every occurrence with
                // that same spacing is replaced, not only the first one found.
                val regexChime = Regex(match)

                // Replace every occurrence of the matched chime name with the native one from adapterMap
                val replaced = regexChime.replace(selectionBuilder, matchNative)
                // The builder is refilled so that the next mapping entry works on the text already
                // rewritten by this one.
                selectionBuilder.clear()
                selectionBuilder.append(replaced)
            }

            return selectionBuilder.toString()
        }
    }

    class Events {
        companion object {
            // Chime property names
            const val ID = "id"
            const val CALENDAR_ID = "calendarId"
            const val OWNER_ACCOUNT = "ownerAccount"
            const val TITLE = "title"
            const val DESCRIPTION = "description"
            const val DTSTART = "eventStartDate"
            const val DTEND = "eventEndDate"

            /**
             * OWNER_ACCOUNT maps to the same name, so that key is left as it is.
             */
            private val nativeContractMapping: Map<String, String> =
                mapOf(
                    ID to CalendarContract.Events._ID,
                    CALENDAR_ID to CalendarContract.Events.CALENDAR_ID,
                    OWNER_ACCOUNT to "ownerAccount",
                    TITLE to CalendarContract.Events.TITLE,
                    DESCRIPTION to CalendarContract.Events.DESCRIPTION,
                    DTSTART to CalendarContract.Events.DTSTART,
                    DTEND to CalendarContract.Events.DTEND)

            fun convertSelectionToNative(chimeSelectionString: String): String {
                return convertSelection(nativeContractMapping, chimeSelectionString)
            }
        }
    }

    class Calendars {
        companion object {
            // Chime property names
            const val ID = "id"
            const val OWNER_ACCOUNT = "ownerAccount"
            const val CALENDAR_DISPLAY_NAME = "calendarName"

            private val nativeContractMapping: Map<String, String> =
                mapOf(
                    ID to CalendarContract.Calendars._ID,
                    OWNER_ACCOUNT to CalendarContract.Calendars.OWNER_ACCOUNT,
                    CALENDAR_DISPLAY_NAME to CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)

            fun convertSelectionToNative(chimeSelectionString: String): String {
                return convertSelection(nativeContractMapping, chimeSelectionString)
            }
        }
    }

    /**
     * findProvider turns the calendar's type into the provider whose event intent is used.
     */
    class ScheduleEventWithNativeUIContract(private val findProvider: (CalendarType) -> CalendarProviderInterface) :
        ActivityResultContract<ChimeCalendarProviders.ScheduleEventData, String>() {

        override fun createIntent(context: Context, data: ChimeCalendarProviders.ScheduleEventData): Intent {
            // The provider is chosen by the calendar's type, but the intent is built from the
            // event.
            val intent = findProvider(data.calendar.calendarType).getEventIntent(data.event)
            if (intent != null) {
                // Some extra keys are chime names and others are CalendarContract keys; begin and
                // end times are passed as the milliseconds held by each Date.
                intent.putExtra(Events.OWNER_ACCOUNT, data.event.ownerAccount)
                intent.putExtra(CalendarContract.Events.CALENDAR_ID, data.event.calendarId)
                intent.putExtra(Events.TITLE, data.event.title)
                intent.putExtra(Events.DESCRIPTION, data.event.description)
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, data.event.eventStartDate.time)
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, data.event.eventEndDate.time)
                return intent
            } else {
                // The provider has no event intent; fall back to an empty one
                return Intent()
            }
        }

        /**
         * Returns the result intent's text form, or null when the activity returned no intent;
         * resultCode is not checked.
         */
        override fun parseResult(resultCode: Int, result: Intent?): String? {
            return result?.toString()
        }
    }
}
