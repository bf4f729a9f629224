/*
 * Reads the contacts of the Android address book from ContactsContract.Data, one row per detail.
 * The rows are grouped by contact id into Json dicts, kept in display-name order. addData fills
 * each dict according to the row's MIME type, then the dicts are turned into Contacts, filtered by
 * matches and cut to the limit. searchContacts runs this on a shared background thread and posts
 * the result to the main handler. There a generation number drops stale results, and the accepted
 * list replaces mContacts and notifies the listener; getCount and getContact read that list.
 */
package cz.dorvezo.softphone.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.libsoftphone.contacts.ContactSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the contacts of the Android address book (ContactsContract) in the background, filtered by a
 * search: by name, or for digits by number and by the name typed on a phone keypad (T9).
 */
public class ContactLoader {

    public interface Listener {
        void onContactsLoaded();
    }

    /**
     * The index is the key's digit; each string holds the lower-case letters on that key plus the
     * digit itself, so names must be lower-cased before toT9.
     */
    private static final String[] T9 = {"0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

    private final Context mContext;
    /**
     * Static, with a single thread, so searches from every loader run one at a time in the order
     * they were submitted.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    /**
     * Replaced as a whole on the main thread when a search's result is accepted; the list is not
     * changed in place.
     */
    private List<Contact> mContacts = new ArrayList<>();
    private ContactFilter mFilter = ContactFilterHelper.getCurrentContactFilter();
    /**
     * Each search takes the next number. A result is applied only if no later search has started
     * by the time it reaches the main handler: if search 1 ("a") finishes after search 2 ("an")
     * has begun, its list is dropped.
     */
    private int mGeneration;
    private Listener mListener;

    public ContactLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Null means ALL; the new filter takes effect at the next searchContacts, which captures it
     * when called.
     */
    public void setGuiFilter(ContactFilter filter) {
        mFilter = filter != null ? filter : ContactFilter.ALL;
    }

    public int getCount() {
        return mContacts.size();
    }

    public Contact getContact(int position) {
        return mContacts.get(position);
    }

    /** Loads the contacts matching the query (all for an empty one), at most limit of them (0: no limit). */
    public void searchContacts(String query, int limit) {
        final int generation = ++mGeneration;
        final ContactFilter filter = mFilter;
        sExecutor.execute(() -> {
            // The search returns an empty list when the filter excludes the address book or the
            // address book is turned off.
            List<Contact> result = filter.accepts(ContactSource.ADDRESS_BOOK) && ContactFilterHelper.isAddressBookEnabled()
                    ? load(mContext, query, limit, null) : new ArrayList<>();
            AndroidUtil.handler.post(() -> {
                if (generation != mGeneration) {
                    return;
                }
                mContacts = result;
                if (mListener != null) {
                    mListener.onContactsLoaded();
                }
            });
        });
    }

    public static boolean hasPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /** The address book contact with all its details, or null. */
    public static Contact loadContact(Context context, String contactId) {
        List<Contact> list = load(context, null, 0, contactId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Returns an empty list when READ_CONTACTS is not granted. A contactId limits the query to
     * that contact's rows.
     */
    static List<Contact> load(Context context, String query, int limit, String contactId) {
        List<Contact> result = new ArrayList<>();
        if (!hasPermission(context)) {
            return result;
        }
        // LinkedHashMap keeps the order in which each id first appears, which follows the query's
        // sort by display name, so the result comes out in name order.
        Map<String, Json.Dict> contacts = new LinkedHashMap<>();
        ContentResolver resolver = context.getContentResolver();
        String selection = contactId != null ? ContactsContract.Data.CONTACT_ID + "=?" : null;
        String[] args = contactId != null ? new String[]{contactId} : null;
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{
                ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME_PRIMARY,
                ContactsContract.Data.PHOTO_URI, ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA4, ContactsContract.Data.DATA5}, selection, args,
                ContactsContract.Data.DISPLAY_NAME_PRIMARY + " COLLATE LOCALIZED ASC")) {
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                Json.Dict contact = contacts.get(id);
                // The first row of a contact creates its dict with the id, the source, the name
                // and the photo; later rows of that contact only add details through addData.
                if (contact == null) {
                    contact = new Json.Dict().put("id", id).put("source", ContactSource.ADDRESS_BOOK.id);
                    if (c.getString(1) != null) {
                        contact.put("displayName", c.getString(1));
                    }
                    if (c.getString(2) != null) {
                        contact.put("largePhoto", c.getString(2));
                    }
                    contacts.put(id, contact);
                }
                // The column indexes follow the projection: 3 is MIMETYPE, 4 is DATA1, 5 is DATA2
                // read as the int type, 6 is DATA3 (the custom label), and 7 and 8 are DATA4 and
                // DATA5.
                addData(context, contact, c.getString(3), c.getString(4), c.getInt(5), c.getString(6), c.getString(7), c.getString(8));
            }
        }
        // The query is trimmed and lower-cased; a null or blank query keeps every contact.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        for (Json.Dict data : contacts.values()) {
            Contact contact = new Contact(data);
            if (q.isEmpty() || matches(contact, q)) {
                result.add(contact);
                // A limit of 0 or less means no limit; otherwise the loop stops as soon as that
                // many contacts have matched.
                if (limit > 0 && result.size() >= limit) {
                    break;
                }
            }
        }
        return result;
    }

    private static void addData(Context context, Json.Dict contact, String mime, String data1, int type,
                                String label, String data4, String data5) {
        // Rows whose DATA1 is null add nothing, whatever their type.
        if (data1 == null) {
            return;
        }
        switch (mime) {
            case CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                // For phones, DATA4 is the normalized number, stored as cUri. The label comes from
                // the type, or from the custom label for the custom type.
                addEntry(contact, "phones", data1, data4, CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, label));
                break;
            case CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                addEntry(contact, "emails", data1, null, CommonDataKinds.Email.getTypeLabel(context.getResources(), type, label));
                break;
            case CommonDataKinds.Website.CONTENT_ITEM_TYPE:
                addEntry(contact, "urls", data1, null, null);
                break;
            // The formatted address in DATA1 is appended to "addresses", with its type label when
            // there is one.
            case CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE: {
                Json value = contact.get("addresses");
                Json.Array array = value != null ? value.asArray() : new Json.Array();
                Json.Dict entry = new Json.Dict().put("address", data1);
                CharSequence typeLabel = CommonDataKinds.StructuredPostal.getTypeLabel(context.getResources(), type, label);
                if (typeLabel != null) {
                    entry.put("label", typeLabel.toString());
                }
                array.add(entry);
                contact.put("addresses", array);
                break;
            }
            // DATA1 is the company, DATA4 the title and DATA5 the department. A contact with
            // several organization rows keeps the last one's values.
            case CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                contact.put("company", data1);
                if (data4 != null) {
                    contact.put("jobTitle", data4);
                }
                if (data5 != null) {
                    contact.put("department", data5);
                }
                break;
            case CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
                contact.put("nickname", data1);
                break;
            case CommonDataKinds.Event.CONTENT_ITEM_TYPE:
                // Only birthday events are kept; anniversaries and other events are skipped.
                if (type == CommonDataKinds.Event.TYPE_BIRTHDAY) {
                    contact.put("birthday", data1);
                }
                break;
            case CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                contact.put("notes", data1);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the array already under the key, or starts a new one, appends the entry and puts the
     * array back. An empty cUri is left out.
     */
    private static void addEntry(Json.Dict contact, String key, String uri, String cUri, CharSequence label) {
        Json value = contact.get(key);
        Json.Array array = value != null ? value.asArray() : new Json.Array();
        Json.Dict entry = new Json.Dict().put("uri", uri);
        if (!TextUtils.isEmpty(cUri)) {
            entry.put("cUri", cUri);
        }
        if (label != null) {
            entry.put("label", label.toString());
        }
        array.add(entry);
        contact.put(key, array);
    }

    /**
     * First tries a case-insensitive substring of the name. Queries made only of digits, "*", "#"
     * and "+" also match a number stripped to those characters, or the name spelled on a keypad.
     * For example, "0123" matches "+420 123 456", and "26" matches "Anna", whose keypad form is
     * "2662".
     */
    private static boolean matches(Contact contact, String query) {
        String name = contact.getDisplayName() == null ? "" : contact.getDisplayName().toLowerCase(Locale.getDefault());
        if (name.contains(query)) {
            return true;
        }
        if (!query.matches("[0-9*#+]+")) {
            return false;
        }
        for (Contact.Entry phone : contact.getPhones()) {
            if (phone.uri != null && phone.uri.replaceAll("[^0-9*#+]", "").contains(query)) {
                return true;
            }
        }
        return toT9(name).contains(query);
    }

    /** The digits of the name typed on a phone keypad. */
    static String toT9(String name) {
        StringBuilder sb = new StringBuilder();
        for (char ch : name.toCharArray()) {
            char digit = ' ';
            for (int d = 0; d < T9.length; d++) {
                if (T9[d].indexOf(ch) >= 0) {
                    digit = (char) ('0' + d);
                    break;
                }
            }
            sb.append(digit);
        }
        return sb.toString();
    }
}
