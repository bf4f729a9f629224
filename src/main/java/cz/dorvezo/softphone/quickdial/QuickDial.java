/*
 * String keys shared by quick-dial items, their storage and the legacy migration: item value
 * names, the priority-independent imported flag, position values, the XML element name for a
 * stored item and an intent extra name.
 */
package cz.dorvezo.softphone.quickdial;

public class QuickDial {

    public static final String ID = "id";
    public static final String URI = "uri";
    public static final String DISPLAY_NAME = "displayName";
    public static final String LABEL = "label";
    public static final String PORTRAIT = "portrait";
    public static final String PORTRAIT_EXT = "portraitExt";
    public static final String BUSY_LAMP_ACCOUNT = "busyLampAccount";

    public static final String POSITION = "pos";
    public static final String POSITION_FRONT = "front";
    public static final String POSITION_BACK = "back";

    public static final String IMPORTED = "imported";

    public static final String ITEM = "item";

    public static final String INTENT_EXTRA_QUICKDIAL = "quickdial";

}
