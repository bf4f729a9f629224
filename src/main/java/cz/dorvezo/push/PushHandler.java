package cz.dorvezo.push;

/** Registers the app for push notifications. */
public interface PushHandler {
    /**
     * Starts registration for push notifications; an implementation may do nothing.
     */
    void register();
}
