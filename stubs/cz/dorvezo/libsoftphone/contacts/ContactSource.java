// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.contacts;

public enum ContactSource {
    ADDRESS_BOOK("addressBook"),
    WEB_SERVICE("ws"),
    CARD_DAV("dav"),
    SMART("smart");

    public final String id;

    ContactSource(String id) {
        this.id = id;
    }

    public static ContactSource from(String id) {
        for (ContactSource source : values()) {
            if (source.id.equalsIgnoreCase(id) || source.name().equalsIgnoreCase(id))
                return source;
        }
        return null;
    }
}
