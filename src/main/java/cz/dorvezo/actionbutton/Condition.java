package cz.dorvezo.actionbutton;

/** A condition under which an action button is shown, e.g. CallState=Established,Ringing. */
public class Condition {

    /**
     * The kinds of state a button condition can test.
     */
    public enum Type {
        CallState, NetworkType
    }

    public final Type type;
    public final String value;

    public Condition(Type type, String value) {
        this.type = type;
        this.value = value;
    }
}
