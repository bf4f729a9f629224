// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal.voiceunit;

/** A part of the voice unit (audio mode, route, focus) the engine drives. */
public abstract class VoiceUnitManager {
    /** Whether {@link #initialize} must run before the manager is used. */
    protected abstract boolean needsInitialization();

    protected void initialize(boolean connectionServiceDriven) {
    }

    protected void reinitialize(boolean connectionServiceDriven) {
    }

    protected void deinitialize() {
    }
}
