// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

public class ComposingInfo {
    public final EventStream stream;
    public final String accountId;
    public boolean active;
    public Timestamp lastActive;

    public ComposingInfo(EventStream stream, String accountId) {
        this.stream = stream;
        this.accountId = accountId;
    }
}
