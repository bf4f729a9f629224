/*
 * Tests the history rules on `EventHistoryModel` directly, without any UI. Each test starts the
 * engine, creates a model whose listener records every `fullReload` flag, and sets `t` to today at
 * hour 12. Calls are stored, then loaded with `reloadAllEvents` or delivered as `onEventsChanged`
 * notifications. The model's rows, groups and deletions are then checked, along with the choice
 * between the local and the server-backed history.
 */
package cz.dorvezo.softphone.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.softphone.history.data.CallLogInfo;
import cz.dorvezo.softphone.history.data.EventHistoryFilter;
import cz.dorvezo.softphone.history.fragment.BroadsoftHistoryFragment;
import cz.dorvezo.softphone.history.fragment.HistoryFragment;
import cz.dorvezo.softphone.history.model.CallLogModel;
import cz.dorvezo.softphone.history.model.EventHistoryModel;

/** The rules of the call history: grouping, rows, filters, live changes and recording protection. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;
    /**
     * The `fullReload` flag of each list-change notification, in order.
     */
    private final List<Boolean> reloads = new ArrayList<>();
    private EventHistoryModel model;
    /**
     * Only the hour is set, so `t` keeps the current minutes. `t` minus 50 minutes is still no
     * earlier than 11:10 the same day, while `t` minus one day falls on the day before.
     */
    private long t;

    @Before
    public void start() {
        StoredEvents.startWithOffice();
        model = new EventHistoryModel(new CallLogModel.Listener() {
            @Override
            public void onEventListChanged(boolean fullReload) {
                reloads.add(fullReload);
            }

            @Override
            public void onLoadInProgress(boolean inProgress) {
            }
        });
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        t = noon.getTimeInMillis();
    }

    /**
     * The group size of each row, newest row first.
     */
    private List<Integer> groupSizes() {
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < model.getCount(); i++)
            sizes.add(model.getItem(i).getGroupSize());
        return sizes;
    }

    private static File recordingFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A single byte is enough; the file only has to exist.
            out.write(1);
        }
        return file;
    }

    @Test
    public void consecutiveCallsWithOnePartyInOneDirectionOnOneDayAreGrouped() {
        StoredEvents.call("sip:200@pbx.test", 1, CallEvent.Result.Missed, t - DAY);           // another day
        StoredEvents.call("sip:200@pbx.test", 1, CallEvent.Result.Missed, t - 50 * MINUTE);
        StoredEvents.call("sip:200@pbx.test", 1, CallEvent.Result.Answered, t - 40 * MINUTE);
        StoredEvents.call("sip:200@pbx.test", 2, CallEvent.Result.Answered, t - 30 * MINUTE); // other direction
        StoredEvents.call("sip:300@pbx.test", 1, CallEvent.Result.Answered, t - 20 * MINUTE); // other party
        StoredEvents.call("sip:200@pbx.test", 2, CallEvent.Result.Busy, t - 10 * MINUTE);
        model.reloadAllEvents();
        // Newest first: 200 busy out (1), 300 (1), 200 answered out (1), today's two incoming 200
        // calls (2), yesterday's call (1). The two outgoing 200 calls are not grouped because the
        // 300 call lies between them.
        assertEquals(Arrays.asList(1, 1, 1, 2, 1), groupSizes());
        // A full reload notifies the listener exactly once, with `fullReload` true.
        assertEquals(Collections.singletonList(true), reloads);

        // Row 3 is the group of the two incoming 200 calls.
        CallLogInfo row = model.getItem(3);
        assertEquals("200", row.getName());
        assertEquals("sip:200@pbx.test", row.getUri());
        assertEquals(1, row.getDirection());
        assertEquals(CallEvent.Result.Answered, row.getResult());   // the latest call of the group
        // The row's time is that of its latest call, 40 minutes before `t`.
        assertEquals(t - 40 * MINUTE, row.getTime().toMilliseconds());
        assertFalse(row.getHasRecording());
        // "office" is the account the stored calls were made on.
        assertEquals("office", model.getLastDialAccount(3));

        // a group survives the trip to the detail screen as the ids of its calls
        HistoryGroup group = model.getHistoryGroup(3);
        Parcel parcel = Parcel.obtain();
        group.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required; reading would otherwise start after the written
        // data.
        parcel.setDataPosition(0);
        HistoryGroup copy = HistoryGroup.CREATOR.createFromParcel(parcel);
        assertEquals(2, copy.size());
        assertEquals(group.get(0).getEventId(), copy.get(0).getEventId());
    }

    @Test
    public void filtersAndSearchSelectCalls() throws Exception {
        StoredEvents.call("sip:200@pbx.test", 1, CallEvent.Result.Missed, t - 30 * MINUTE);
        CallEvent recorded = StoredEvents.call("sip:300@pbx.test", 2, CallEvent.Result.Answered, t - 20 * MINUTE);
        recorded.updateRecordingFilePath(recordingFile("r.wav").getPath());
        StoredEvents.call("sip:400@pbx.test", 1, CallEvent.Result.Rejected, t - 10 * MINUTE);
        model.reloadAllEvents();
        // The three calls have different parties, so each gets its own row, newest first: 400,
        // 300, 200.
        assertEquals(3, model.getCount());
        assertTrue(model.getItem(1).getHasRecording());

        // `MISSED` keeps the 200 call only; the rejected 400 call does not count as missed.
        model.onFilterChanged(EventHistoryFilter.Companion.getId(EventHistoryFilter.MISSED));
        assertEquals(1, model.getCount());
        assertEquals("200", model.getItem(0).getName());
        model.onFilterChanged(EventHistoryFilter.Companion.getId(EventHistoryFilter.RECORDED));
        assertEquals(1, model.getCount());
        assertEquals("300", model.getItem(0).getName());
        model.onFilterChanged(EventHistoryFilter.Companion.getId(EventHistoryFilter.ALL));
        // The filter goes back to `ALL` first, because `RECORDED` would hide the 400 call; the
        // query "40" then matches only that number.
        model.updateQueryString("40");
        assertEquals(1, model.getCount());
        assertEquals("400", model.getItem(0).getName());
    }

    @Test
    public void newAndRemovedCallsUpdateTheGroups() {
        StoredEvents.call("sip:200@pbx.test", 1, CallEvent.Result.Missed, t - 30 * MINUTE);
        model.reloadAllEvents();
        CallEvent again = StoredEvents.call("sip:200@pbx.test", 1, CallEvent.Result.Missed, t - 20 * MINUTE);
        CallEvent other = StoredEvents.call("sip:300@pbx.test", 1, CallEvent.Result.Missed, t - 10 * MINUTE);
        // The new call of the same party, direction and day directly follows the existing one, so
        // it joins that group instead of adding a row.
        model.onEventsChanged(changed(again.getEventId()), new ChangedStreams());
        assertEquals(Collections.singletonList(2), groupSizes());
        // A newer call from another party adds a row at the top.
        model.onEventsChanged(changed(other.getEventId()), new ChangedStreams());
        assertEquals(Arrays.asList(1, 2), groupSizes());

        // The call is removed from the store before the notification, so the model finds its id
        // missing and drops the row.
        Instance.Events.remove(new long[]{other.getEventId()});
        model.onEventsChanged(changed(other.getEventId()), new ChangedStreams());
        assertEquals(Collections.singletonList(2), groupSizes());
    }

    /**
     * Builds a change notification that names one event id.
     */
    private static ChangedEvents changed(long id) {
        ChangedEvents events = new ChangedEvents();
        events.eventIds = new long[]{id};
        return events;
    }

    @Test
    public void protectedRecordingsSurviveDeletingTheUnprotectedCalls() throws Exception {
        // The protected call is the oldest, so its group is row 2.
        CallEvent kept = StoredEvents.call("sip:200@pbx.test", 2, CallEvent.Result.Answered, t - 30 * MINUTE);
        kept.updateRecordingFilePath(recordingFile("kept.wav").getPath());
        kept.setRecordingProtected(true);
        StoredEvents.call("sip:300@pbx.test", 2, CallEvent.Result.Answered, t - 20 * MINUTE);
        StoredEvents.call("sip:400@pbx.test", 2, CallEvent.Result.Answered, t - 10 * MINUTE);
        model.reloadAllEvents();
        assertTrue(HistoryUtil.hasRecordingProtected(model.getHistoryGroup(2)));
        assertFalse(HistoryUtil.hasRecordingProtected(model.getHistoryGroup(1)));
        // One protected call among the ids is enough; 99 matches no stored call.
        assertTrue(HistoryUtil.hasRecordingProtectedByIds(new HashSet<>(Arrays.asList(kept.getEventId(), 99L))));

        // Rows 0 and 2 are the 400 call and the protected call; only the 400 call goes, leaving
        // 300 and 200.
        model.deleteUnprotectedSelectedItems(new ArrayList<>(Arrays.asList(0, 2)));
        assertEquals(2, model.getCount());
        assertEquals("200", model.getItem(1).getName());
        // Deletes every remaining unprotected call, so only the protected one is left in the
        // store.
        model.deleteAllUnprotectedItems();
        assertEquals(1, Instance.Events.fetch(new cz.dorvezo.libsoftphone.event.history.CallEventQuery()).totalCount);
    }

    @Test
    public void anXsiServerSwitchesTheHistoryToTheServerCallLogs() {
        // With no XSI URL on any account, the local history fragment and "local:" sources are
        // used.
        assertTrue(HistoryUtil.getHistoryFragment() instanceof HistoryFragment);
        assertTrue(HistoryUtil.getHistorySources().startsWith("local:"));
        // Saving the office account with an `xsiUrl` element switches the history to the server
        // call logs.
        Instance.Registration.saveAccount(new AccountXml(Xml.parse("<account id=\"office\"><username>100</username>"
                + "<host>pbx.test</host><xsiUrl>http://localhost:1/xsi</xsiUrl></account>")));
        assertTrue(HistoryUtil.getHistoryFragment() instanceof BroadsoftHistoryFragment);
        assertTrue(HistoryUtil.getHistorySources().startsWith("broadsoft:"));
    }
}
