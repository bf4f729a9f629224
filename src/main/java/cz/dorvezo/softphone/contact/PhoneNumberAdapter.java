/*
 * Lists a contact's phone entries in Android's two-line item layout. The base ArrayAdapter creates
 * or recycles the row, and getView then sets the number on the first line and the label on the
 * second.
 */
package cz.dorvezo.softphone.contact;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.dorvezo.contact.Contact;

/** The phone numbers of a contact, with their labels, to pick one. */
public class PhoneNumberAdapter extends ArrayAdapter<Contact.Entry> {

    public PhoneNumberAdapter(Activity activity, Contact contact) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, contact.getPhones());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class has already filled text1 from the item's toString; the next lines replace
        // that with the number and add the label.
        View view = super.getView(position, convertView, parent);
        Contact.Entry entry = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(entry.uri);
        ((TextView) view.findViewById(android.R.id.text2)).setText(entry.label);
        return view;
    }
}
