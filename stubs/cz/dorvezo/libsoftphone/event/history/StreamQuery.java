// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event.history;

/** Selects stored streams; a null field does not restrict. */
public class StreamQuery {
    private static final String LEGACY_CALL_HISTORY = "legacyCallHistory";

    /** Generic uris of parties the stream must have. */
    public String[] withParties;
    public String[] withStreamKeys;

    /** Key of the stream that holds all calls when calls are not kept per party. */
    public static String legacyCallHistoryStreamKey() {
        return LEGACY_CALL_HISTORY;
    }
}
