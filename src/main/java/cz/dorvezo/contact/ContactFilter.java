/*
 * Holds an optional source, where null means all sources; accepts then passes every source, and
 * otherwise only the same enum constant, and getLabel names the filter for display.
 */
package cz.dorvezo.contact;

import cz.dorvezo.libsoftphone.contacts.ContactSource;

/** Which contacts are listed: those of one source, or of all (source null). */
public class ContactFilter {

    public static final ContactFilter ALL = new ContactFilter(null);

    public final ContactSource source;

    public ContactFilter(ContactSource source) {
        this.source = source;
    }

    public boolean accepts(ContactSource contactSource) {
        // With a set source, a null contactSource is never accepted.
        return source == null || source == contactSource;
    }

    public String getLabel() {
        if (source == null) {
            return "All contacts";
        }
        switch (source) {
            case ADDRESS_BOOK:
                return "Address book";
            case WEB_SERVICE:
                return "Directory";
            // Every source other than the address book and the web service gets this label.
            default:
                return "Smart contacts";
        }
    }
}
