/*
 * Tests quick dial records in three ways: through the quick dial tab on the home screen, directly
 * on QuickDialStorage, and by migrating a legacy XML file from the files directory. Every test
 * starts the app through StoredEvents and calls Instance.deinit afterwards. Records are built with
 * the item helper and read back in index order by names, while shown lays out the window so that
 * the RecyclerView binds its rows before their labels are read. A newly constructed
 * QuickDialStorage is used to prove what was saved, because it holds what was persisted and not
 * the in-memory records under test.
 */
package cz.dorvezo.softphone.quickdial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import cz.dorvezo.blf.BlfHelpers;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;
import cz.dorvezo.softphone.app.Tab;

/** The quick dial tab and the rules of its records: kept, ordered, merged and saved. */
@RunWith(RobolectricTestRunner.class)
public class QuickDialTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void engine() {
        cz.dorvezo.libsoftphone.event.StoredEvents.startApp();
    }

    @After
    public void endCalls() {
        Instance.deinit();
    }

    private static QuickDialItem item(String id, String name, String uri) {
        QuickDialItem item = new QuickDialItem(MergeableNodeAttributes.gui());
        // A null id is allowed here; mergeItem then assigns a non-empty one, as the second test
        // checks.
        item.setId(id);
        item.mergeValue(QuickDial.DISPLAY_NAME, name);
        // A null uri is merged as given. The update in the second test passes null and the record
        // still reads 201 afterwards, so a null value does not clear a stored one.
        item.mergeValue(QuickDial.URI, uri);
        return item;
    }

    /**
     * Returns display names in storage order, index 0 first, so the assertions check the order as
     * well as the content.
     */
    private static List<String> names(QuickDialStorage storage) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < storage.getItemCount(); i++)
            names.add(storage.getItem(i).getDisplayName());
        return names;
    }

    /**
     * RecyclerView creates its child rows only during layout, so the whole window is measured and
     * laid out at exactly 1080 by 1920 pixels before anything is read. The children are only the
     * rows attached at that point, which covers every item only while all of them fit on that
     * screen.
     */
    private static List<String> shown(RecyclerView recycler) {
        View root = recycler.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++)
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    @Test
    public void theQuickDialTabListsCallsAddsAndDeletesItems() throws Exception {
        // The busy lamp checks below expect an account shown as Office, with the id office, to be
        // available after this call.
        cz.dorvezo.libsoftphone.event.StoredEvents.startWithOffice();
        // The tab reads from the storage that getStorage returns, so the two merged records are
        // listed without being saved first.
        QuickDialStorage storage = QuickDialUtil.getStorage();
        storage.mergeItem(item("a", "Alice", "201"));
        storage.mergeItem(item("b", "Bob", "202"));
        HomeActivity home = HomeTabs.open(Tab.QUICK_DIAL).get();
        // Idling lets the tab's posted fragment and adapter work run before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        QuickDialFragment fragment = HomeTabs.fragment(home, QuickDialFragment.class);
        View root = fragment.requireView();
        RecyclerView recycler = root.findViewById(R.id.qd_recycler);
        assertEquals(List.of("Alice", "Bob"), shown(recycler));

        // add one from the action button's edit screen, its busy lamp on: it is listed and saved, its number watched
        root.findViewById(R.id.action_button).performClick();
        View screen = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.qd_title)).setText("Carol");
        ((EditText) screen.findViewById(R.id.qd_number)).setText("203");
        // Switching the busy lamp on preselects the account shown as Office and keeps the lamp
        // state view hidden, as the next two assertions require.
        screen.findViewById(R.id.busy_lamp_switch).performClick();
        assertEquals("Office", ((TextView) screen.findViewById(R.id.busy_lamp_select)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.busy_lamp_state).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Alice", "Bob", "Carol"), shown(recycler));
        // A fresh storage reads back all three names in order, so confirming the dialog also saved
        // them. Index 2 is the new record, and its busy lamp account is stored as the lowercase id
        // rather than the label.
        assertEquals(List.of("Alice", "Bob", "Carol"), names(new QuickDialStorage()));
        assertEquals("office", new QuickDialStorage().getItem(2).getBusyLampFieldAccount());
        // The watched entry is one string that joins QuickDial, the display name and the number
        // with vertical bars.
        assertTrue(BlfHelpers.getBlfUris("sip").contains("QuickDial|Carol|203"));

        // a tap calls the item
        recycler.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 is the second record, number 202. After the tap exactly one conference exists,
        // and the remote transport URI of its first call contains 202.
        String[] conferences = Instance.Calls.Conferences.list();
        assertEquals(1, conferences.length);
        CallEvent call = Instance.Calls.Conferences.getCalls(conferences[0])[0];
        assertTrue(call.getRemoteUser().getTransportUri().contains("202"));

        // a long tap shows the delete buttons; a deleted item's number is no longer watched
        recycler.getChildAt(2).performLongClick();
        // The long tap only changes adapter state; calling shown lays the window out again, so the
        // rebound rows show their delete buttons before one is read.
        shown(recycler);
        View delete = recycler.getChildAt(2).findViewById(R.id.delete_qd);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Alice", "Bob"), shown(recycler));
        assertEquals(List.of("Alice", "Bob"), names(new QuickDialStorage()));
        // Deleting the record also removes its entry from the sip busy lamp list.
        assertFalse(BlfHelpers.getBlfUris("sip").contains("QuickDial|Carol|203"));
    }

    @Test
    public void recordsMergeByIdAndPriorityMoveAndSurviveAReload() {
        QuickDialStorage storage = new QuickDialStorage();
        int[] changes = {0};
        storage.registerCallback(() -> changes[0]++);

        QuickDialItem noId = item(null, "Dave", "204");
        // mergeItem returns true when it changes the storage. A record without an id gets a
        // non-empty id and lands at index 0 of this storage, which starts out empty.
        assertTrue(storage.mergeItem(noId));
        assertFalse(storage.getItem(0).getId().isEmpty());
        assertTrue(storage.mergeItem(item("a", "Alice", "201")));
        assertTrue(storage.mergeItem(item("b", "Bob", "202")));
        // Each of the three accepted merges fires the registered callback once.
        assertEquals(3, changes[0]);

        // the same id updates the record in place
        QuickDialItem update = item("a", "Alice Smith", null);
        // The update carries priority 5 and a new name only. It stays at index 1 and keeps its
        // uri, 201.
        update.mergeValue("priority", "5");
        assertTrue(storage.mergeItem(update));
        assertEquals(List.of("Dave", "Alice Smith", "Bob"), names(storage));
        assertEquals("201", storage.getItem("a").getUri());
        // a record of lower priority does not overwrite it
        QuickDialItem lower = item("a", "Somebody", "999");
        lower.mergeValue("priority", "1");
        // Priority 1 is below the stored 5, so mergeItem returns false and neither the name nor
        // the number changes.
        assertFalse(storage.mergeItem(lower));
        assertEquals("Alice Smith", storage.getItem("a").getDisplayName());

        // moveItem(0, 2) takes the first record out and puts it back at index 2, so order 0,1,2
        // becomes 1,2,0.
        storage.moveItem(0, 2);
        assertEquals(List.of("Alice Smith", "Bob", "Dave"), names(storage));
        // A target of 3 is past the last index of three records, and the order stays as it was.
        storage.moveItem(0, 3);
        assertEquals(List.of("Alice Smith", "Bob", "Dave"), names(storage));

        storage.save();
        QuickDialStorage reloaded = new QuickDialStorage();
        // After save, a new storage reads back the order, the ids, priority 5 and the numbers.
        assertEquals(List.of("Alice Smith", "Bob", "Dave"), names(reloaded));
        assertEquals("a", reloaded.getItemId(0));
        assertEquals(5, reloaded.getItem(0).getItemPriority());
        assertEquals("202", reloaded.getItem("b").getUri());

        // deleteItem returns the removed record, then null for an id that is already gone;
        // getItemIndex then gives -1.
        assertEquals("Bob", reloaded.deleteItem("b").getDisplayName());
        assertNull(reloaded.deleteItem("b"));
        assertEquals(-1, reloaded.getItemIndex("b"));
    }

    @Test
    public void legacyQuickDialsMoveInPageRowColumnOrder() throws Exception {
        // The legacy file mixes child elements and attributes for the same fields, lists the items
        // out of order, and leaves q4 without a number.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), QuickDialMigration.LEGACY_XML_FILE))) {
            out.write("<quickdials>"
                    + "<item id=\"q3\"><name>Third</name><number>303</number><page>1</page><row>0</row><col>0</col></item>"
                    + "<item id=\"q2\"><name>Second</name><number>302</number><page>0</page><row>1</row><col>0</col></item>"
                    + "<item id=\"q1\" name=\"First\" number=\"301\" page=\"0\" row=\"0\" col=\"2\"/>"
                    + "<item id=\"q4\"><name>No number</name><page>0</page></item>"
                    + "</quickdials>");
        }
        // The expected order follows page, then row, then column. q1 (page 0, row 0, col 2) comes
        // before q2 (page 0, row 1, col 0), which comes before q3 (page 1). q4 has no number and
        // is not carried over.
        QuickDialMigration.migrate(app);
        QuickDialStorage storage = QuickDialUtil.getStorage();
        assertEquals(List.of("First", "Second", "Third"), names(storage));
        assertEquals("301", storage.getItem("q1").getUri());
        // Once migration is done, the legacy file is gone and the result is saved, because a fresh
        // storage reads the same three names with their original ids.
        assertFalse(new File(app.getFilesDir(), QuickDialMigration.LEGACY_XML_FILE).exists());
        assertEquals(List.of("First", "Second", "Third"), names(new QuickDialStorage()));
    }
}
