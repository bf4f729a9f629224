/*
 * Wraps a Json.Dict and reads every field on demand through getString and the list helpers, so
 * nothing is cached and each getter walks the dict again. A missing or JSON-null key yields null
 * for strings and an empty list for phones, emails, urls and addresses. The public constructor
 * marks a contact as real, while create builds a dict by hand from an id, a name and a number and
 * marks it fake.
 */
package cz.dorvezo.contact;

import android.text.TextUtils;

import cz.dorvezo.ali.Json;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact read from its Json form: {"id", "source", "displayName", "company", "department",
 * "jobTitle", "nickname", "birthday", "notes", "largePhoto", "ringtone", "appRingtone",
 * "phones"/"emails"/"urls": [{"uri", "label"}], "addresses": [{"address", "label"}]}.
 */
public class Contact {

    /** A phone number, e-mail or web address of the contact. */
    public static class Entry {
        /** The address as entered. */
        public final String uri;
        /** The address in its canonical (dialable, clickable) form. */
        public final String cUri;
        public final String label;

        public Entry(String uri, String cUri, String label) {
            this.uri = uri;
            this.cUri = cUri;
            this.label = label;
        }
    }

    public static class AddressEntry {
        public final String address;
        public final String label;

        public AddressEntry(String address, String label) {
            this.address = address;
            this.label = label;
        }
    }

    /**
     * Never null, since a null dict passed in is replaced by an empty one, so every lookup below
     * can skip a null check on the dict itself.
     */
    private final Json.Dict mData;
    /**
     * True only for contacts built by create.
     */
    private final boolean mFake;

    public Contact(Json.Dict data) {
        this(data, false);
    }

    private Contact(Json.Dict data, boolean fake) {
        mData = data != null ? data : new Json.Dict();
        mFake = fake;
    }

    /** A contact not in any address book, made of a name and a number. */
    public static Contact create(ContactId contactId, String displayName, String number) {
        Json.Dict data = new Json.Dict();
        // A null contactId leaves out both id and source, so getContactId on the result returns
        // null.
        if (contactId != null) {
            data.put("id", contactId.id);
            if (contactId.source != null) {
                data.put("source", contactId.source.id);
            }
        }
        if (displayName != null) {
            data.put("displayName", displayName);
        }
        // An empty or null number adds no phones key, so getPhones then returns an empty list.
        if (!TextUtils.isEmpty(number)) {
            Json.Array phones = new Json.Array();
            // The phone gets only a uri, so getEntries fills cUri from it and leaves its label
            // null.
            phones.add(new Json(new Json.Dict().put("uri", number)));
            data.put("phones", phones);
        }
        return new Contact(data, true);
    }

    public boolean isFake() {
        return mFake;
    }

    private String getString(String key) {
        Json value = mData.get(key);
        // An absent key and a JSON null both give null, and any other value goes through asString.
        return value == null || value.isNull() ? null : value.asString();
    }

    private List<Entry> getEntries(String key) {
        List<Entry> list = new ArrayList<>();
        Json value = mData.get(key);
        if (value != null && value.isArray()) {
            for (Json item : value.asArray()) {
                Json.Dict dict = item.asDict();
                String uri = valueOf(dict, "uri");
                String cUri = valueOf(dict, "cUri");
                // Without a cUri the entry uses uri for both fields; for example, {"uri": "+420
                // 123"} gives uri and cUri both "+420 123".
                list.add(new Entry(uri, cUri != null ? cUri : uri, valueOf(dict, "label")));
            }
        }
        return list;
    }

    private static String valueOf(Json.Dict dict, String key) {
        Json value = dict.get(key);
        return value == null || value.isNull() ? null : value.asString();
    }

    public ContactId getContactId() {
        String id = getString("id");
        // An empty or missing id means the contact has no id at all, whatever its source says.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        ContactSource source = ContactSource.from(getString("source"));
        // A source that ContactSource.from does not recognise, or one that is absent, falls back
        // to the address book.
        return new ContactId(id, source != null ? source : ContactSource.ADDRESS_BOOK);
    }

    public String getDisplayName() {
        return getString("displayName");
    }

    public List<Entry> getPhones() {
        return getEntries("phones");
    }

    public List<Entry> getEmails() {
        return getEntries("emails");
    }

    public List<Entry> getUrls() {
        return getEntries("urls");
    }

    public List<AddressEntry> getAddress() {
        List<AddressEntry> list = new ArrayList<>();
        Json value = mData.get("addresses");
        if (value != null && value.isArray()) {
            for (Json item : value.asArray()) {
                // Address entries have no canonical form, and a missing address or label key comes
                // through as null.
                list.add(new AddressEntry(valueOf(item.asDict(), "address"), valueOf(item.asDict(), "label")));
            }
        }
        return list;
    }

    public String getCompany() {
        return getString("company");
    }

    public String getDepartment() {
        return getString("department");
    }

    public String getJobTitle() {
        return getString("jobTitle");
    }

    public String getNickName() {
        return getString("nickname");
    }

    public String getBirthday() {
        return getString("birthday");
    }

    public String getNotes() {
        return getString("notes");
    }

    public String getLargePhotoPath() {
        return getString("largePhoto");
    }

    public String getRingtone() {
        return getString("ringtone");
    }

    public String getAppRingtone() {
        return getString("appRingtone");
    }
}
