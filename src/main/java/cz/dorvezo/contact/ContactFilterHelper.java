package cz.dorvezo.contact;

import android.view.Menu;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactSource;

import java.util.ArrayList;
import java.util.List;

/** The contact sources the user can filter the contacts by, and the current filter. */
public class ContactFilterHelper {

    /**
     * Shared by every caller; getCurrentContactFilter resets it to ALL once its source is no
     * longer offered.
     */
    private static ContactFilter sCurrentFilter = ContactFilter.ALL;

    public static List<ContactSource> getSources() {
        List<ContactSource> sources = new ArrayList<>();
        for (Object source : Instance.Contacts.getSources()) {
            // Sources are matched by their string form; unknown ones are dropped, and duplicates
            // are kept once, in first-seen order.
            ContactSource contactSource = ContactSource.from(String.valueOf(source));
            if (contactSource != null && !sources.contains(contactSource)) {
                sources.add(contactSource);
            }
        }
        return sources;
    }

    public static boolean isMultipleContactSources() {
        return getSources().size() > 1;
    }

    public static boolean isAddressBookEnabled() {
        return getSources().contains(ContactSource.ADDRESS_BOOK);
    }

    public static ContactFilter getCurrentContactFilter() {
        // A filter whose source is no longer offered falls back to ALL.
        if (sCurrentFilter.source != null && !getSources().contains(sCurrentFilter.source)) {
            sCurrentFilter = ContactFilter.ALL;
        }
        return sCurrentFilter;
    }

    /** One menu item per filter: all contacts (id 0), then each source (id 1..n). */
    public static void populateMenu(Menu menu) {
        menu.add(Menu.NONE, 0, 0, ContactFilter.ALL.getLabel());
        List<ContactSource> sources = getSources();
        for (int i = 0; i < sources.size(); i++) {
            // Item id i + 1 stands for sources.get(i); filterFromMenuItemId depends on this
            // numbering.
            menu.add(Menu.NONE, i + 1, i + 1, new ContactFilter(sources.get(i)).getLabel());
        }
    }

    /** The filter of the menu item, which becomes the current one. */
    public static ContactFilter filterFromMenuItemId(int itemId) {
        List<ContactSource> sources = getSources();
        // Ids out of range, and 0, select ALL. With two sources, id 2 gives the second source and
        // id 3 gives ALL.
        sCurrentFilter = itemId > 0 && itemId <= sources.size() ? new ContactFilter(sources.get(itemId - 1)) : ContactFilter.ALL;
        return sCurrentFilter;
    }
}
