// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.event.EventStore;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.contacts.LoginState;

import java.util.EnumSet;
import java.util.Set;

public final class ContactsUtil {
    private static final Set<ContactSource> sLoggedIn = EnumSet.noneOf(ContactSource.class);

    private ContactsUtil() {
    }

    /** The lookup uri of the address book contact, null when it is not found. */
    public static String getLookupUri(String contactId) {
        try {
            Uri uri = ContactsContract.Contacts.getLookupUri(AndroidUtil.getApplicationContext().getContentResolver(),
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));
            return uri != null ? uri.toString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The address book needs no login; the other sources are logged in by the user. */
    public static synchronized LoginState getLoginState(ContactSource source) {
        if (source == ContactSource.ADDRESS_BOOK || sLoggedIn.contains(source))
            return LoginState.LoggedIn;
        return LoginState.LoggedOut;
    }

    /** Signing in reaches the source's server: a source whose server setting is empty stays signed out. */
    public static void logIn(ContactSource source) {
        String server = source == ContactSource.WEB_SERVICE ? "wsContactsUrl"
                : source == ContactSource.CARD_DAV ? "cardDavPrincipalUrl" : null;
        if (server != null) {
            Preferences prefs = Instance.preferences;
            Object url = prefs == null ? null : prefs.new Key<>(server).get();
            if (url == null || url.toString().isEmpty())
                return;
        }
        synchronized (ContactsUtil.class) {
            if (source == null || !sLoggedIn.add(source))
                return;
        }
        report(source);
    }

    private static void report(ContactSource source) {
        Listeners observer = EventStore.observer;
        if (observer != null)
            AndroidUtil.handler.post(() -> observer.onContactSourceIndexChanged(source));
    }

    public static void logOut(ContactSource source) {
        synchronized (ContactsUtil.class) {
            if (source == null || !sLoggedIn.remove(source))
                return;
        }
        report(source);
    }
}
