// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

import cz.dorvezo.libsoftphone.contacts.ContactId;

public class RemoteUser {
    private String mTransportUri;
    private String mDisplayName;
    private ContactId mContactId;

    public RemoteUser(String transportUri) {
        mTransportUri = transportUri;
    }

    public RemoteUser(String transportUri, String displayName, ContactId contactId) {
        mTransportUri = transportUri;
        mDisplayName = displayName;
        mContactId = contactId;
    }

    public String getTransportUri() {
        return mTransportUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public ContactId getContactId() {
        return mContactId;
    }

    public StreamParty toStreamParty() {
        StreamParty party = new StreamParty(mTransportUri);
        party.displayName = mDisplayName;
        party.contactId = mContactId;
        return party;
    }

    public RemoteUser copyAsNew() {
        return new RemoteUser(mTransportUri, mDisplayName, mContactId);
    }

    @Override
    public String toString() {
        return mDisplayName != null ? mDisplayName + " <" + mTransportUri + ">" : String.valueOf(mTransportUri);
    }
}
