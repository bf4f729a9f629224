// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StreamParty {
    public ContactId contactId;
    public String displayName;
    public String contactLabel;
    public String genericUri;
    public String quickDialRecordId;

    private String mCurrentTransportUri;
    private String mCurrentOriginalTransportUri;
    private final Map<String, String> mAttributes = new HashMap<>();

    public StreamParty() {
    }

    public StreamParty(String transportUri) {
        setCurrentTransportUri(transportUri);
    }

    /** The address without its scheme (sip:, tel:, ...) and its ;parameters. */
    public static String stripSchemeAndParameters(String uri) {
        String s = uri.trim();
        int colon = s.indexOf(':');
        if (colon > 0 && colon < 6 && s.substring(0, colon).matches("[a-zA-Z]+"))
            s = s.substring(colon + 1);
        int semicolon = s.indexOf(';');
        return semicolon >= 0 ? s.substring(0, semicolon) : s;
    }

    /** The form of an address used to compare parties: no scheme, parameters or number formatting. */
    public static String toGenericUri(String uri) {
        if (uri == null)
            return null;
        String s = stripSchemeAndParameters(uri);
        String user = s;
        int at = s.indexOf('@');
        if (at >= 0)
            user = s.substring(0, at);
        if (user.matches("[+\\d\\s\\-().*#]+"))
            return user.replaceAll("[\\s\\-().]", "");
        return s.toLowerCase(Locale.ROOT);
    }

    public String getCurrentTransportUri() {
        return mCurrentTransportUri;
    }

    public void setCurrentTransportUri(String uri) {
        mCurrentTransportUri = uri;
        if (mCurrentOriginalTransportUri == null)
            mCurrentOriginalTransportUri = uri;
        genericUri = toGenericUri(uri);
    }

    public String getCurrentOriginalTransportUri() {
        return mCurrentOriginalTransportUri;
    }

    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null)
            mAttributes.remove(name);
        else
            mAttributes.put(name, value);
    }

    public boolean hasAttribute(String name) {
        return mAttributes.containsKey(name);
    }

    /**
     * Looks the party's number up in the address book and fills in the contact, name and label.
     *
     * @param source the contact source to search, null for the address book
     */
    public void match(String source) {
        if (TextUtils.isEmpty(genericUri))
            return;
        if (source != null && ContactSource.from(source) != ContactSource.ADDRESS_BOOK)
            return;
        if (!AndroidUtil.checkPermission(android.Manifest.permission.READ_CONTACTS))
            return;
        String user = genericUri;
        int at = user.indexOf('@');
        if (at >= 0)
            user = user.substring(0, at);
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(user));
        try (Cursor c = AndroidUtil.getApplicationContext().getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup.TYPE, ContactsContract.PhoneLookup.LABEL}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                contactId = new ContactId(String.valueOf(c.getLong(0)), ContactSource.ADDRESS_BOOK);
                displayName = c.getString(1);
                contactLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        AndroidUtil.getApplicationContext().getResources(), c.getInt(2), c.getString(3)).toString();
            }
        } catch (RuntimeException e) {
            // no contacts provider
        }
    }

    /**
     * Tells which of the party's matches decides how it is shown: "contacts", "smartContacts", "qd" or "none".
     *
     * @param preferred a preferred kind, used when the party has a match of that kind
     */
    public String resolveContactPriority(String preferred) {
        if (preferred != null) {
            if (preferred.equals("qd") && quickDialRecordId != null)
                return preferred;
            if ((preferred.equals("contacts") || preferred.equals("smartContacts")) && contactId != null)
                return preferred;
        }
        if (contactId != null)
            return contactId.source == ContactSource.SMART ? "smartContacts" : "contacts";
        if (quickDialRecordId != null)
            return "qd";
        return "none";
    }

    public RemoteUser toRemoteUser() {
        return new RemoteUser(mCurrentTransportUri, displayName, contactId);
    }
}
