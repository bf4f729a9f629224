package cz.dorvezo.push;

import cz.dorvezo.ali.Log;

/** Used when push notifications are off or unavailable: registers nothing. */
public class DummyPushHandler implements PushHandler {
    private static final Log LOG = new Log(DummyPushHandler.class);

    @Override
    public void register() {
        // Only logs, so calling register has no effect.
        LOG.debug("Push notifications are not used");
    }
}
