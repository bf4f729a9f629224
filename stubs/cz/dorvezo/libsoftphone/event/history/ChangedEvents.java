// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event.history;

public class ChangedEvents {
    public long[] eventIds = new long[0];
    /** Too many changes to list: everything should be reloaded. */
    public boolean many;
}
