// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event.history;

import cz.dorvezo.libsoftphone.event.Event;

public class EventPaging {
    /** 0 oldest first, 1 newest first. */
    public int order = 1;
    public int offset;
    /** 0 for no limit. */
    public int limit;
    /** Only events older than this one. */
    public Event before;
    /** Only events newer than this one. */
    public Event after;
}
