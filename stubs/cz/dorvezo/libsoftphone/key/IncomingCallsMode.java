// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.key;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.account.AccountXml;

/**
 * How incoming calls reach an account: "push", "keepAwake" (a background connection) or "off". An
 * account's own "incomingCallsMode" wins over the app's preference of the same name.
 */
public final class IncomingCallsMode {
    public static final String PUSH = "push";
    public static final String KEEP_AWAKE = "keepAwake";
    public static final String OFF = "off";

    private IncomingCallsMode() {
    }

    private static String global() {
        Preferences preferences = Instance.preferences;
        Object value = preferences != null ? preferences.new Key<Object>("incomingCallsMode").get() : null;
        return value != null && !value.toString().isEmpty() ? value.toString() : PUSH;
    }

    public static String getEffectiveIncomingCallsMode(AccountXml account) {
        String mode = account != null ? account.getString("incomingCallsMode") : "";
        return mode.isEmpty() ? global() : mode;
    }

    private static boolean anyEnabledAccount(String mode) {
        for (int index : Instance.Registration.getEnabledAccountIndexes()) {
            if (mode.equals(getEffectiveIncomingCallsMode(Instance.Registration.getAccount(index))))
                return true;
        }
        return false;
    }

    public static boolean isAnyAccountKeepAwake() {
        return anyEnabledAccount(KEEP_AWAKE);
    }

    public static boolean isAnyAccountPush() {
        return anyEnabledAccount(PUSH);
    }

    /** True when some enabled account receives incoming calls. */
    public static boolean isIncomingCallsEnabled() {
        return isAnyAccountPush() || isAnyAccountKeepAwake();
    }
}
