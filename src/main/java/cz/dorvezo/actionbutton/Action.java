package cz.dorvezo.actionbutton;

/**
 * What an in-call action button does: send DTMF digits, call a web service, control the call
 * (value answer, reject or hangup) or open a URL.
 */
public class Action {

    public enum Type {
        Dtmf, WebService, CallControl, OpenUrl;

        /**
         * Matches ignoring case, so "callcontrol" gives CallControl.
         */
        public static Type from(String name) {
            for (Type t : values()) {
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            // An unknown or null name falls back to Dtmf rather than failing.
            return Dtmf;
        }
    }

    public final Type type;
    public final String value;

    public Action(Type type, String value) {
        this.type = type;
        this.value = value;
    }
}
