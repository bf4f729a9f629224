// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

public class InboundComposingInfo extends ComposingInfo {
    public final RemoteUser remoteUser;

    public InboundComposingInfo(EventStream stream, String accountId, RemoteUser remoteUser) {
        super(stream, accountId);
        this.remoteUser = remoteUser;
    }
}
