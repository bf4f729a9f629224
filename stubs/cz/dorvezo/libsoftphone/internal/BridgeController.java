// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal;

/** Audio bridge of the engine; the voice units are told which kind of audio it plays. */
public final class BridgeController {
    public enum Mode {
        None,
        Call,
        Playback,
        Record,
        Ringtone,
        DTMF
    }

    private BridgeController() {
    }
}
