/*
 * Holds one account row's id, title, type, default flag and incoming call mode in public mutable
 * fields, all set by the constructor.
 */
package cz.dorvezo.settings;

public class ListData
{
    public enum IncomingCallMode {
        Off,
        Push,
        Background;
    }
    public String id;
    public IncomingCallMode incomingCallMode;
    public String title;
    public boolean def;
    public String type;
    public ListData(String id, IncomingCallMode incomingCallMode, String title, boolean def, String type) {
        this.id = id;
        this.incomingCallMode = incomingCallMode;
        this.title = title;
        this.def = def;
        this.type = type;
    }
}
