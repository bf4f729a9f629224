/*
 * Checks the pure formatting helpers in ChimeUtilsKt, then runs one end-to-end case from the
 * device calendar to the meeting screen. The id formatter and the event description are called
 * with fixed values and compared to exact or contained text. The calendar test signs in, creates a
 * real room, installs a calendar content provider and inserts an event that is already running,
 * opens the meetings tab and presses the row's running control. It checks that the join started
 * for the room whose id sits in the event's meeting link, not for the digits in an earlier link.
 */
package cz.dorvezo.softphone.chime.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.chime.MeetingActivity;
import cz.dorvezo.softphone.chime.MeetingJobsTest;
import cz.dorvezo.softphone.chime.Meetings;
import cz.dorvezo.softphone.chime.data.ChimeJoinMeetingInfo;
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom;
import cz.dorvezo.softphone.chime.data.ChimePstnPhoneNumberInfo;
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData;
import cz.dorvezo.softphone.chime.data.PasswordRequiredType;
import cz.dorvezo.softphone.chime.role.UserRole;

/** The meeting id shown to people and the calendar event's description. */
@RunWith(RobolectricTestRunner.class)
public class ChimeUtilsTest {
    @Test
    public void meetingIdIsGroupedForReading() {
        // Digits go in groups of three from the left; after two groups the rest stays whole, so
        // 1234 gives 123 4 and twelve digits end with 789012.
        assertEquals("123 456 7890", ChimeUtilsKt.getFormattedMeetingId("1234567890"));
        assertEquals("123 4", ChimeUtilsKt.getFormattedMeetingId("1234"));
        assertEquals("123 456 789012", ChimeUtilsKt.getFormattedMeetingId("123456789012"));
        // Text with non-digits, and the empty string, come back unchanged.
        assertEquals("abc-def", ChimeUtilsKt.getFormattedMeetingId("abc-def"));
        assertEquals("", ChimeUtilsKt.getFormattedMeetingId(""));
    }

    @Test
    public void eventDescriptionCarriesTheRoomInfo() {
        // A room with a password, a dial-in number and a meeting link, so each can be looked for
        // in the aggregated text.
        ChimeMeetingRoom room = new ChimeMeetingRoom(1234567890L, "Standup", false, UserRole.OWNER, 1, "secret",
                PasswordRequiredType.All, false, 4321, "9876", Collections.singletonList(new ChimePstnPhoneNumberInfo("+1 555 0100", "Dial-in")),
                "https://meet.test/1234567890", false, false, null, "", Collections.emptyList());
        // A fixed start and an end one hour (3,600,000 ms) later make the schedule data valid for
        // the checks below.
        Date start = new Date(1_800_000_000_000L);
        Date end = new Date(start.getTime() + 3_600_000L);

        String info = ChimeUtilsKt.getAggregatedMeetingInfo(room);
        assertTrue(info, info.contains("123 456 7890"));
        assertTrue(info, info.contains("https://meet.test/1234567890"));
        assertTrue(info, info.contains("secret"));
        assertTrue(info, info.contains("+1 555 0100"));
        assertTrue(info, info.contains("4321"));

        // With an empty description the event text is exactly the room info; with one, the given
        // text and the room info both appear.
        assertEquals(info, ChimeUtilsKt.getMeetingEventDescription(new ChimeScheduleMeetingData(room, "Standup", "", start, end)));
        String described = ChimeUtilsKt.getMeetingEventDescription(new ChimeScheduleMeetingData(room, "Standup", "Agenda: demo", start, end));
        assertTrue(described, described.contains("Agenda: demo") && described.contains(info));

        // no title, or an end before the start: no description
        assertThrows(IllegalArgumentException.class, () ->
                ChimeUtilsKt.getMeetingEventDescription(new ChimeScheduleMeetingData(room, "", "", start, end)));
        // Start and end swapped gives an end before the start, which must also throw.
        assertThrows(IllegalArgumentException.class, () ->
                ChimeUtilsKt.getMeetingEventDescription(new ChimeScheduleMeetingData(room, "Standup", "", end, start)));
    }

    @Test
    public void aRunningCalendarMeetingIsJoinedByItsLinkWhenAnotherLinkPrecedesIt() {
        Meetings.signIn();
        ChimeMeetingRoom room = Meetings.createRoom();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The calendar provider comes from MeetingJobsTest and serves the events the tab reads
        // below.
        Robolectric.setupContentProvider(MeetingJobsTest.DeviceCalendar.class, CalendarContract.AUTHORITY);
        // commit rather than apply writes the calendar key before the tab is built.
        app.getSharedPreferences("calendar", Context.MODE_PRIVATE).edit().putString("calendar_key", "alice@work.test").commit();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, "Design review " + room.getId());
        // The docs link holds a run of digits that could pass for a meeting id; it comes first so
        // the test checks that the meeting link's id is the one used.
        event.put(CalendarContract.Events.DESCRIPTION, "Slides https://docs.example/5550001234/deck, join https://meet-conference.example/" + room.getId());
        // Started ten minutes ago and ending in fifty (600,000 and 3,000,000 ms), so the event is
        // running when the tab loads.
        event.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() - 600_000L);
        event.put(CalendarContract.Events.DTEND, System.currentTimeMillis() + 3_000_000L);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        AppCompatActivity host = (AppCompatActivity) Meetings.showMeetingsTab().requireActivity();
        View upcoming = host.findViewById(R.id.upcoming_meetings_view);
        Meetings.await("the meeting listed", () -> Meetings.findText(upcoming, "Design review " + room.getId()) != null);
        View row = Meetings.findText(upcoming, "Design review " + room.getId());
        // Climbs from the title text to the list's direct child, the whole row, where the running
        // control lives.
        while (row.getParent() != upcoming)
            row = (View) row.getParent();
        row.findViewById(R.id.meeting_running_view).performClick();
        ChimeJoinMeetingInfo joined = Meetings.awaitMeetingIntent(host).getParcelableExtra(MeetingActivity.EXTRA_MEETING_JOIN_RESPONSE);
        // The join response must carry the created room's id, proving the second link was
        // followed.
        assertEquals(room.getId(), joined.getExternalMeetingId());
        // This class has no @After, so the meeting and instance are torn down here.
        Meetings.end();
    }
}
