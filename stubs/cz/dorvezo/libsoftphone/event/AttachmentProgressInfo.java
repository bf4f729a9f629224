// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

public class AttachmentProgressInfo {
    public final Event event;
    /** The attachment id. */
    public final long id;
    /** Bytes transferred so far. */
    public final long progress;

    public AttachmentProgressInfo(Event event, long id, long progress) {
        this.event = event;
        this.id = id;
        this.progress = progress;
    }
}
