// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal;

/** The address book's data the engine collects. */
final class AddressBook {
    /** A contact's photos: the thumbnail and the large one (encoded image bytes, or null). */
    static final class Avatars {
        byte[] mThumbAvatar;
        byte[] mLargeAvatar;
    }

    private AddressBook() {
    }
}
