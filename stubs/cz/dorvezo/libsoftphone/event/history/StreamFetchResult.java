// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event.history;

import cz.dorvezo.libsoftphone.event.EventStream;

public class StreamFetchResult {
    public final EventStream[] streams;

    public StreamFetchResult(EventStream[] streams) {
        this.streams = streams;
    }
}
