/*
 * Robolectric tests for the contacts tab, a contact's detail screen and contact matching, all run
 * against the fake contacts provider `AddressBook`. `AddressBook` serves six data rows for three
 * contacts. Before each test it is registered under the contacts authority and READ_CONTACTS is
 * granted; after each test the engine is torn down. One test drives the UI: the list, search by
 * letters and by keypad digits, and the detail screen the tapped row opens. The other two check
 * placing a call from a phone row and the `ContactLoader` matching rules.
 */
package cz.dorvezo.softphone.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cz.dorvezo.ali.PhoneScreen;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;
import cz.dorvezo.softphone.app.Tab;

/** The contacts tab with its search, a contact's detail with its numbers, and the name/number/T9 matching. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * The application all three tests share, used for permission grants and for the loader calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The address book's data rows (ContactsContract.Data), as the contacts provider serves them. */
    public static class AddressBook extends ContentProvider {
        /**
         * Each row needs exactly the columns of the caller's projection, in order, because
         * `MatrixCursor.addRow` rejects a row of a different length. For phone rows, data1 is the
         * number as displayed, data2 the type and data4 the normalized number; for the
         * organization row, data1 is the company and data4 the title.
         */
        static final Object[][] ROWS = {
                // contact id, name, photo, mime type, data1..data5
                {"1", "Anna Novak", null, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+420 601 111 222", CommonDataKinds.Phone.TYPE_MOBILE, null, "+420601111222", null},
                {"1", "Anna Novak", null, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555 0100", CommonDataKinds.Phone.TYPE_WORK, null, null, null},
                {"1", "Anna Novak", null, CommonDataKinds.Email.CONTENT_ITEM_TYPE, "anna@example.com", CommonDataKinds.Email.TYPE_HOME, null, null, null},
                {"1", "Anna Novak", null, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, "Acme", 0, null, "Engineer", null},
                {"2", "Bob Smith", null, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "777 888", CommonDataKinds.Phone.TYPE_HOME, null, null, null},
                {"3", "Carl", null, CommonDataKinds.Note.CONTENT_ITEM_TYPE, "no phone", 0, null, null, null},
        };

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // A null selection returns every row. Any other selection is not parsed; it is
                // taken as a filter on contact id, matched against the first argument.
                if (selection == null || row[0].equals(args[0]))
                    cursor.addRow(row);
            }
            // Rows come back in table order and sortOrder is ignored, so match results follow the
            // order of `ROWS`.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: insert, delete and update change nothing and report no
         * result.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void addressBook() {
        // Registering under `ContactsContract.AUTHORITY` routes every resolver query for contacts
        // URIs to `AddressBook`.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // Granted anew before each test, because the matching test denies it at its end.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void endCalls() {
        // Releases the engine, so a call placed by one test does not show up in another test's
        // conference list.
        Instance.deinit();
    }

    /**
     * Reads the adapter's items rather than the child views, so rows that are not laid out are
     * counted too.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((Contact) list.getAdapter().getItem(i)).getDisplayName());
        return names;
    }

    /**
     * Collects text depth-first in child order. Only the `TextView`'s own visibility is checked,
     * so visible text inside a hidden group is still collected.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void theContactsTabSearchesAndOpensAContactsDetail() throws Exception {
        // Saves an empty provisioning document as provisioning.xml in the app data directory
        // before the home screen opens.
        Xml.parse("<provisioning/>").save(new File(cz.dorvezo.app.Application.Path.data(), "provisioning.xml"));
        HomeActivity home = HomeTabs.open(Tab.CONTACTS).get();
        ContactsFragment fragment = HomeTabs.fragment(home, ContactsFragment.class);
        ListView list = fragment.requireView().findViewById(R.id.contacts);
        // Loading runs in the background, so this polls for up to 3000 ms. Carl has no phone row
        // but is still expected in the list.
        CloudLogin.idleUntil(() -> list.getAdapter().getCount() == 3, 3000);
        assertEquals(List.of("Anna Novak", "Bob Smith", "Carl"), names(list));

        // The search view is found by scanning the toolbar menu's action views; if several match,
        // the last one is kept.
        SearchView search = null;
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getActionView() instanceof SearchView)
                search = (SearchView) menu.getItem(i).getActionView();
        }
        assertNotNull(search);
        // Passing false only sets the text without submitting it, so the filtering must follow the
        // text as it changes.
        search.setQuery("bob", false);
        CloudLogin.idleUntil(() -> list.getAdapter().getCount() == 1, 3000);
        assertEquals(List.of("Bob Smith"), names(list));
        search.setQuery("2662", false);     // ANNA typed on the keypad
        // Waiting on a count of 1 would pass at once, because the earlier "bob" result also has
        // one row; waiting for Anna to appear avoids reading a stale list.
        CloudLogin.idleUntil(() -> names(list).contains("Anna Novak"), 3000);
        assertEquals(List.of("Anna Novak"), names(list));

        // Taps the name in the first visible row, which is Anna after the keypad search.
        PhoneScreen.tap(PhoneScreen.layout(home), list.getChildAt(0).findViewById(R.id.contact_name));
        ShadowLooper.idleMainLooper();
        // Robolectric records the started intent instead of launching it, so the detail activity
        // is built from that intent below.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // "1" is Anna's contact id in the first column of `ROWS`.
        assertEquals("1", detail.getStringExtra(ContactDetailActivity.EXTRA_CONTACT_ID));

        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
        View root = activity.getWindow().getDecorView();
        // The explicit measure and layout make the `RecyclerView` create its row views; without
        // them the numbers would not be among the collected texts.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        System.out.println("Contact detail: " + shown);
        assertTrue(shown.toString(), shown.contains("Anna Novak"));
        // Spaces are removed before matching because the display may format the number; "+420 601
        // 111 222" becomes "+420601111222", which contains "601111222".
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.replace(" ", "").contains("601111222")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.replace(" ", "").contains("5550100")));
        // The labels come from the phone types: `TYPE_MOBILE` gives "Mobile" and `TYPE_WORK` gives
        // "Work".
        assertTrue(shown.toString(), shown.contains("Mobile"));
        assertTrue(shown.toString(), shown.contains("Work"));
        assertTrue(shown.toString(), shown.contains("anna@example.com"));
    }

    @Test
    public void tappingAPhoneRowInAContactsDetailCallsItsStoredNumber() {
        // The engine must be running for the tap to place a call; `endCalls` deinitializes it
        // afterwards.
        StoredEvents.startWithOffice();
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(app, ContactDetailActivity.class).putExtra(ContactDetailActivity.EXTRA_CONTACT_ID, "1")).setup().get();
        // `PhoneScreen.layout` returns the root view the tap is dispatched through.
        View root = PhoneScreen.layout(activity);
        RecyclerView rows = activity.findViewById(R.id.info_listview);
        View mobile = null;
        // Finds the row whose label reads "Mobile"; if several do, the last one is kept.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.txt_label);
            if (label != null && "Mobile".contentEquals(label.getText()))
                mobile = rows.getChildAt(i);
        }
        assertNotNull(mobile);
        PhoneScreen.tap(root, mobile);
        // Advances the main looper 400 ms so the call started by the tap is placed.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);

        String[] conferences = Instance.Calls.Conferences.list();
        assertEquals(1, conferences.length);
        CallEvent call = Instance.Calls.Conferences.getCalls(conferences[0])[0];
        // Strips "sip:" and everything from "@" onward. The call goes to data4, the normalized
        // "+420601111222", not to the displayed form with spaces.
        assertEquals("+420601111222", call.getRemoteUser().getTransportUri().replaceAll("^sip:|@.*$", ""));
    }

    @Test
    public void contactsMatchByNameNumberAndKeypadLetters() {
        // Each letter becomes its keypad digit and the space is kept: a=2, n=6, o=6, v=8, k=5.
        assertEquals("2662 66825", ContactLoader.toT9("anna novak"));
        // "o" matches the "o" in Novak and in Bob; Carl has none. Results follow table order.
        assertEquals(List.of("Anna Novak", "Bob Smith"), names(ContactLoader.load(app, "o", 0, null)));
        assertEquals(List.of("Bob Smith"), names(ContactLoader.load(app, "777", 0, null)));      // by number
        // The query has no spaces, while the number Anna's row displays does.
        assertEquals(List.of("Anna Novak"), names(ContactLoader.load(app, "+420601", 0, null)));  // digits of a formatted number
        // Bob Smith is the only expected match; no name or number of Anna's or Carl's contains
        // "262".
        assertEquals(List.of("Bob Smith"), names(ContactLoader.load(app, "262", 0, null)));      // B-O-B on the keypad
        // A limit of 1 keeps only the first match in table order, which is Anna.
        assertEquals(List.of("Anna Novak"), names(ContactLoader.load(app, "o", 1, null)));        // the limit
        // An empty query returns all three contacts, Carl included.
        assertEquals(3, ContactLoader.load(app, "", 0, null).size());
        assertEquals(List.of(), names(ContactLoader.load(app, "zz", 0, null)));

        // Anna's four rows are merged into one contact: two phones in row order, the email and the
        // organization.
        Contact anna = ContactLoader.loadContact(app, "1");
        assertEquals(2, anna.getPhones().size());
        // `cUri` takes the normalized data4 when the row has one. The work number has no data4, so
        // it keeps its data1 text, "555 0100".
        assertEquals("+420601111222", anna.getPhones().get(0).cUri);
        assertEquals("555 0100", anna.getPhones().get(1).cUri);
        assertEquals("Acme", anna.getCompany());
        assertEquals("Engineer", anna.getJobTitle());

        // `ALL` accepts any source. A filter built for one source accepts that source and rejects
        // another.
        assertTrue(ContactFilter.ALL.accepts(ContactSource.WEB_SERVICE));
        assertTrue(new ContactFilter(ContactSource.ADDRESS_BOOK).accepts(ContactSource.ADDRESS_BOOK));
        assertTrue(!new ContactFilter(ContactSource.WEB_SERVICE).accepts(ContactSource.ADDRESS_BOOK));
        // Without the permission, the load returns an empty list rather than failing. This is the
        // last step because `@Before` grants the permission again.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals(0, ContactLoader.load(app, "", 0, null).size());
    }

    /**
     * An overload of `names` for loader results, which are plain lists rather than adapters.
     */
    private static List<String> names(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        for (Contact contact : contacts)
            names.add(contact.getDisplayName());
        return names;
    }
}
