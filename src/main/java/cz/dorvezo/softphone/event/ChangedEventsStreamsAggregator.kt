package cz.dorvezo.softphone.event

import cz.dorvezo.event.BatchEventAggregator
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.softphone.event.entity.ChangedEventsStreams

/**
 * Aggregates multiple [ChangedEventsStreams] objects into a single one.
 *
 * If an event in the batch has its `many` flag set, the aggregation concludes
 * and the changes of the latest such event are returned as they are.
 */
class ChangedEventsStreamsAggregator : BatchEventAggregator<ChangedEventsStreams, ChangedEventsStreams>() {
    override fun isReady(): Boolean = true

    override fun aggregate(eventList: Collection<ChangedEventsStreams>): ChangedEventsStreams {
        // An empty batch yields empty key and id lists and no changes, with many set to false.
        return ChangedEventsStreams(aggregateEvents(eventList.toList()), aggregateStreams(eventList.toList()))
    }

    private fun aggregateStreams(eventList: List<ChangedEventsStreams>): ChangedStreams {
        val streams = ChangedStreams()

        val streamKeys = mutableSetOf<String>()

        for (event in eventList.reversed()) {
            // Scanning newest first, the newest entry with `many` set is returned as it is, and
            // anything newer in the batch is dropped with it.
            if (event.streams.many) {
                // Return early - There is no way to aggregate stream changes if `many` flag is turned on
                return event.streams
            }

            // Accumulate stream keys from last to first so that each key keeps its most recent position
            streamKeys.addAll(event.streams.streamKeys!!.reversed())
        }

        // mutableSetOf keeps insertion order, so reversing gives each key at its last position:
        // [a, b] then [b, c] gives [a, b, c], and [a, b] then [b, a] gives [b, a].
        streams.streamKeys = streamKeys.reversed().toTypedArray()
        var changes: Map<String, String> = HashMap()

        // Accumulate stream changes in order from first to last resulting in latest changes preferred in the map
        for (event in eventList) {
            // Entries without `many` must carry non-null keys and changes, or `!!` throws.
            changes = changes + event.streams.streamKeyChanges!!
        }

        streams.streamKeyChanges = changes
        streams.many = false

        return streams
    }

    private fun aggregateEvents(eventList: List<ChangedEventsStreams>): ChangedEvents {
        val events = ChangedEvents()

        val eventIds = mutableSetOf<Long>()

        for (event in eventList.reversed()) {
            if (event.events.many) {
                // Return early - There is no way to aggregate event changes if `many` flag is turned on
                return event.events
            }

            // Accumulate event ids from last to first so that each id keeps its most recent position
            eventIds.addAll(event.events.eventIds.reversed())
        }

        events.eventIds = eventIds.reversed().toLongArray()
        events.many = false

        return events
    }
}
