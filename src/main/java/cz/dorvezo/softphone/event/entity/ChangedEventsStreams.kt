package cz.dorvezo.softphone.event.entity

import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams

/**
 * An entity class that binds together [ChangedEvents] and [ChangedStreams]
 * into a single object.
 */
data class ChangedEventsStreams(
    val events: ChangedEvents,
    val streams: ChangedStreams,
)
