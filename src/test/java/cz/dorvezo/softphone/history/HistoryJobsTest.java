/*
 * Robolectric tests for the history tab and the history detail screen. Before each test the engine
 * starts and four calls are stored relative to today's noon: three missed calls from 200, one
 * yesterday and two within the last three hours before noon, and an answered call from 300 with a
 * recording file. `historyTab` opens the tab and sets `home`, which the filter and detail helpers
 * then use. The looper is advanced by fixed times so that queued work runs before each check.
 */
package cz.dorvezo.softphone.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;
import cz.dorvezo.softphone.app.Tab;
import cz.dorvezo.softphone.history.data.EventHistoryFilter;
import cz.dorvezo.softphone.history.fragment.HistoryFragment;
import cz.dorvezo.softphone.util.RecordingPlayer;

/** The history jobs: the tab's grouped and filtered calls, a group's detail, calling back, deleting and recordings. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the hour and minute are set, so seconds and milliseconds come from the current time;
     * the tests depend only on offsets from this value.
     */
    private long noon;
    /**
     * The call and file that the recording tests and the protection case use.
     */
    private CallEvent recorded;
    private File recording;

    @Before
    public void calls() throws Exception {
        StoredEvents.startWithOffice();

        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        noon = day.getTimeInMillis();
        // Yesterday's call is on another day, so it forms its own group despite the same party and
        // direction.
        StoredEvents.call("sip:200@pbx.test", 1, CallEvent.Result.Missed, noon - 24 * HOUR);
        // This call and the next share party, direction and day, so the tab shows them as one
        // group labelled "(2)".
        StoredEvents.call("sip:200@pbx.test", 1, CallEvent.Result.Missed, noon - 3 * HOUR);
        StoredEvents.call("sip:200@pbx.test", 1, CallEvent.Result.Missed, noon - 2 * HOUR);
        recorded = StoredEvents.call("sip:300@pbx.test", 2, CallEvent.Result.Answered, noon - HOUR);
        recording = new File(app.getFilesDir(), "rec-300.wav");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // The file only has to exist; its bytes are never played, since the playback test
            // registers fake media info for it.
            out.write(new byte[64]);
        }
        // The recording path gives the 300 row its recording indicator and makes it match the
        // `RECORDED` filter.
        recorded.updateRecordingFilePath(recording.getPath());
        // Lets the stored events reach their listeners before a test opens the tab.
        idle(10);
    }

    @After
    public void endCalls() {
        Instance.deinit();
    }

    private static void idle(long millis) {
        // `idleFor` advances the fake clock and runs every main-looper task that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Set by `historyTab`; `filter` and `detailOf` dereference it, so `historyTab` must be called
     * first.
     */
    private HomeActivity home;

    private HistoryFragment historyTab() {
        home = HomeTabs.open(Tab.HISTORY).get();
        idle(10);
        return HomeTabs.fragment(home, HistoryFragment.class);
    }

    private static ListView list(HistoryFragment tab) {
        return tab.requireView().findViewById(R.id.history_list);
    }

    /**
     * Opens the filter popup and invokes its click listener directly with the item for `filterId`,
     * failing if the menu lacks that item.
     */
    private void filter(int filterId) {
        home.findViewById(R.id.button_history_filter).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu.getMenu().findItem(filterId));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(filterId));
        idle(10);
    }

    private HistoryDetailActivity detailOf(HistoryFragment tab, int row) {
        ListView list = list(tab);
        // The detail button starts the activity through an intent; Robolectric records the intent,
        // so the activity is built from it here.
        list.getAdapter().getView(row, null, list).findViewById(R.id.history_detail_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().get();
        RecyclerView entries = detail.findViewById(R.id.info_listview);
        // Layout at 1080x1920 makes the `RecyclerView` create its child rows, which the tests read
        // by index.
        entries.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        entries.layout(0, 0, 1080, 1920);
        return detail;
    }

    @Test
    public void theHistoryTabListsGroupedCallsAndFilters() {
        ListView list = list(historyTab());
        // newest first: the recorded call, the two missed calls of today as one group, yesterday's call
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("300", text(first, R.id.group_name));
        // Only the call with a recording path shows the indicator.
        assertEquals(View.VISIBLE, first.findViewById(R.id.recording_indicator).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("200", text(second, R.id.group_name));
        // The label counts the calls in the group; for a single call it is hidden, as the third
        // row checks.
        assertEquals("(2)", text(second, R.id.group_label));
        assertEquals("Missed", text(second, R.id.call_result));
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.group_label).getVisibility());

        // `MISSED` keeps today's group and yesterday's call, both from 200, so two rows.
        filter(EventHistoryFilter.Companion.getId(EventHistoryFilter.MISSED));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("200", text(list.getAdapter().getView(0, null, list), R.id.group_name));
        // `RECORDED` leaves only the answered call with the recording.
        filter(EventHistoryFilter.Companion.getId(EventHistoryFilter.RECORDED));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("300", text(list.getAdapter().getView(0, null, list), R.id.group_name));
        filter(EventHistoryFilter.Companion.getId(EventHistoryFilter.ALL));
        assertEquals(3, list.getAdapter().getCount());

        // a new call joins the list at the top
        StoredEvents.call("sip:400@pbx.test", 2, CallEvent.Result.Busy, noon);
        idle(10);
        // The list picks up the new call through the engine's change notifications, without
        // reopening the tab; at noon it is the newest.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("400", text(list.getAdapter().getView(0, null, list), R.id.group_name));
    }

    @Test
    public void theToolbarSearchFiltersTheHistory() {
        ListView list = list(historyTab());
        // The search menu item shows the toolbar's search bar.
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_search));
        View search = home.findViewById(R.id.search);
        assertEquals(View.VISIBLE, search.getVisibility());
        EditText input = search.findViewById(R.id.search_input);
        // "300" matches only the recorded call's row.
        input.setText("300");
        idle(10);
        assertEquals(1, list.getAdapter().getCount());
        search.findViewById(R.id.clear_btn).performClick();
        idle(10);
        assertEquals(3, list.getAdapter().getCount());

        input.setText("200");
        idle(10);
        // Back closes the search and drops the "200" query. Keeping it would leave two rows,
        // today's group and yesterday's call, instead of three.
        home.onBackPressed();
        idle(10);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void aRowOpensTheDetailOfItsCalls() {
        // Row 1 is today's group of two missed calls.
        HistoryDetailActivity detail = detailOf(historyTab(), 1);
        assertFalse(detail.isFinishing());
        assertEquals("200", text(detail.getWindow().getDecorView(), R.id.number));
        // The adapter holds one item beyond the group's two calls; the call rows start at child 1,
        // as the next check reads.
        assertEquals(2 + 1, detail.getAdapter().getItemCount());
        RecyclerView entries = detail.findViewById(R.id.info_listview);
        assertEquals("Missed", text(entries.getChildAt(1), R.id.call_result));
        // The missed call has no recording, so its playback controls are hidden.
        assertEquals(View.GONE, entries.getChildAt(1).findViewById(R.id.recording_playback_controls).getVisibility());
    }

    @Test
    public void tappingARowCallsThePartyBack() {
        ListView list = list(historyTab());
        // Outside edit mode, a click on a row's item calls the party back; the 300 ms idle lets
        // the call be placed.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item).performClick();
        idle(300);
        String[] conferences = Instance.Calls.Conferences.list();
        assertEquals(1, conferences.length);
        CallEvent call = Instance.Calls.Conferences.getCalls(conferences[0])[0];
        assertEquals("200", call.getRemoteUser().getTransportUri().replaceAll("^sip:|@.*$", ""));
        // The callback is placed with direction 2.
        assertEquals(2, call.getDirection());
    }

    @Test
    public void selectedHistoryItemsAreDeleted() {
        HistoryFragment tab = historyTab();
        ListView list = list(tab);
        View editBar = home.findViewById(R.id.edit_bar);
        assertTrue(shadowOf(home).clickMenuItem(R.id.edit));
        assertEquals(View.VISIBLE, editBar.getVisibility());
        // With edit mode on, the click selects today's missed group instead of calling.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item).performClick();
        idle(300);
        assertEquals(1, tab.getAdapter().getSelectedEvents().size());
        // Deleting the group removes both of its calls from the store, leaving two of the four
        // calls and two rows.
        editBar.findViewById(R.id.recycle_bin_history).performClick();
        idle(10);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, Instance.Events.fetch(new cz.dorvezo.libsoftphone.event.history.CallEventQuery()).totalCount);
        // The edit bar hides once the deletion is done.
        assertEquals(View.GONE, editBar.getVisibility());

        // a call with a protected recording is kept when only the unprotected ones are deleted
        recorded.setRecordingProtected(true);
        idle(10);
        // The remaining rows are the recorded call, now protected, and yesterday's missed call;
        // both are selected.
        tab.startEditMode();
        for (int row = 0; row < 2; row++)
            list.getAdapter().getView(row, null, list).findViewById(R.id.item).performClick();
        idle(300);
        // A selection that includes a protected recording asks first. The negative button is the
        // answer that deletes only the unprotected calls, after which the recorded call and its
        // row remain.
        tab.deleteSelectedItems();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(Instance.Events.load(recorded.getEventId()));
        assertFalse(tab.isEditMode());
    }

    @Test
    public void aCallRecordingPlaysInTheDetail() {
        Uri uri = Uri.fromFile(recording);
        // Registers fake media info for the file: 5000 ms long, prepared with no delay, so the
        // player can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Row 0 is the recorded call; its detail's child 1 is that call's row.
        HistoryDetailActivity detail = detailOf(historyTab(), 0);
        RecyclerView entries = detail.findViewById(R.id.info_listview);
        View controls = entries.getChildAt(1).findViewById(R.id.recording_playback_controls);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The player is an app-wide service, the same instance the controls drive.
        RecordingPlayer player = cz.dorvezo.app.Application.getService(RecordingPlayer.class);

        controls.findViewById(R.id.button_play_recording).performClick();
        assertTrue(player.isPlaying(uri));
        assertEquals(5000, player.getDuration());
        // Advancing the fake clock by 1000 ms moves the playback position by at least that much.
        idle(1000);
        assertTrue(player.getCurrentPosition() >= 1000);
        // The same button pauses playback, and the next click resumes the same file.
        controls.findViewById(R.id.button_play_recording).performClick();
        assertFalse(player.isPlaying());
        controls.findViewById(R.id.button_play_recording).performClick();
        assertTrue(player.isPlaying(uri));

        // Leaving the detail screen stops playback and clears the player's source.
        detail.onBackPressed();
        assertFalse(player.isPlaying());
        assertNull(player.getSource());
    }
}
