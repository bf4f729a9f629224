// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.data;

/** What the dial action sheet offers for a call the call handler could not decide on. */
public class CallActionSheetConfig {
    public final String uri;
    public final String accountId;
    public final DialAction[] actions;

    public CallActionSheetConfig(String uri, String accountId, DialAction[] actions) {
        this.uri = uri;
        this.accountId = accountId;
        this.actions = actions;
    }
}
