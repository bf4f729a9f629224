/*
 * Loads a contact's thumbnail and large photo into an AddressBook.Avatars and passes it to the
 * callback unless the thread was interrupted.
 */
package cz.dorvezo.libsoftphone.internal;

class ContactsAvatarFetching extends ContactsDataCollectionWork {
    private final String mContactId;

    public ContactsAvatarFetching(String contactId, Callback callback) {
        super(callback);
        mContactId = contactId;
    }

    @Override
    public boolean doWork() {
        AddressBook.Avatars avatars = new AddressBook.Avatars();
        // A non-numeric id throws here, and run in the base class then reports failure.
        avatars.mThumbAvatar = getThumbnailPhoto(getContext().getContentResolver(), Long.parseLong(mContactId));
        avatars.mLargeAvatar = getLargePhoto(getContext().getContentResolver(), Long.parseLong(mContactId));

        if (!isCancelled()) {
            submitData(avatars);
        }
        return true;
    }
}
