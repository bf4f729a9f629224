// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event.history;

import cz.dorvezo.libsoftphone.event.Event;

/** Selects stored events; a null field does not restrict. */
public class EventQuery {
    public String streamKey;
    public Long[] eventIds;
    public Boolean hidden;
    public Class<? extends Event> eventType;
}
