/*
 * Opens the detail of one address book contact, passing only its id in the Intent. loadDetailInfo
 * reads the id back and loads the full contact again with ContactLoader.loadContact. createAdapter
 * builds the list from getContact().
 */
package cz.dorvezo.softphone.contact;

import android.content.Context;
import android.content.Intent;

import cz.dorvezo.contact.Contact;
import cz.dorvezo.softphone.app.DetailActivity;
import cz.dorvezo.softphone.app.DetailActivityAdapter;

/** The detail of an address book contact: its photo, name, numbers and other details. */
public class ContactDetailActivity extends DetailActivity {

    public static final String EXTRA_CONTACT_ID = "contact_id";

    public static void start(Context context, Contact contact) {
        // A contact without an id can't be loaded again, so start does nothing for it.
        if (contact.getContactId() == null) {
            return;
        }
        context.startActivity(new Intent(context, ContactDetailActivity.class)
                .putExtra(EXTRA_CONTACT_ID, contact.getContactId().id));
    }

    @Override
    protected DetailActivityAdapter createAdapter() {
        return new ContactDetailAdapter(this, getContact());
    }

    @Override
    protected DetailInfo loadDetailInfo() {
        String contactId = getIntent().getStringExtra(EXTRA_CONTACT_ID);
        Contact contact = contactId != null ? ContactLoader.loadContact(this, contactId) : null;
        // Null when the extra is missing, or when no contact has that id (or READ_CONTACTS is not
        // granted, because load then returns nothing).
        return contact != null ? new ContactDetailInfo(contact) : null;
    }
}
