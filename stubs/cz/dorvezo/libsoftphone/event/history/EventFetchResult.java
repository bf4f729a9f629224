// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event.history;

import cz.dorvezo.libsoftphone.event.Event;

public class EventFetchResult {
    /** Count of all events matching the query, before the offset and limit are applied. */
    public final int totalCount;
    public final Event[] events;

    public EventFetchResult(int totalCount, Event[] events) {
        this.totalCount = totalCount;
        this.events = events;
    }
}
