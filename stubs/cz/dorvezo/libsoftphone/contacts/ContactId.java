// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.contacts;

import java.util.Objects;

public class ContactId {
    public final String id;
    public final ContactSource source;

    public ContactId(String id, ContactSource source) {
        this.id = id;
        this.source = source;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactId))
            return false;
        ContactId other = (ContactId) o;
        return Objects.equals(id, other.id) && source == other.source;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, source);
    }

    @Override
    public String toString() {
        return source + ":" + id;
    }
}
