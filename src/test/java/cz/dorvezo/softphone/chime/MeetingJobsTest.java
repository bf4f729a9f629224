package cz.dorvezo.softphone.chime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade;
import com.amazonaws.services.chime.sdk.meetings.session.DefaultMeetingSession;
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration;
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionCredentials;
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionURLs;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cz.dorvezo.ali.Json;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.softphone.chime.controller.MeetingController;
import cz.dorvezo.softphone.chime.data.ChimeChatMessage;
import cz.dorvezo.softphone.chime.data.ChimeJoinMeetingInfo;
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttempt;
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom;
import cz.dorvezo.softphone.chime.data.ChimeRecording;
import cz.dorvezo.softphone.chime.data.FieldChange;
import cz.dorvezo.softphone.chime.data.RecordingStatus;
import cz.dorvezo.softphone.chime.fragment.ChimeFragment;
import cz.dorvezo.softphone.chime.fragment.ChimeHistoryFragment;
import cz.dorvezo.softphone.chime.fragment.ChimeMeetingSetupFragment;
import cz.dorvezo.softphone.chime.fragment.ChimeMeetingsFragment;
import cz.dorvezo.softphone.chime.fragment.ChimeRecordingsFragment;
import cz.dorvezo.softphone.chime.fragment.ChimeSettingsFragment;
import cz.dorvezo.softphone.chime.fragment.MeetingParticipantsFragment;
import cz.dorvezo.softphone.chime.fragment.ModeratorPresenceRequiredFragment;
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler;
import cz.dorvezo.softphone.chime.role.UserRole;
import cz.dorvezo.softphone.chime.service.MeetingsWebService;
import cz.dorvezo.softphone.chime.utils.ChimeUtilsKt;
import cz.dorvezo.softphone.chime.utils.MessageType;
import cz.dorvezo.softphone.chime.widget.ChimeEditText;
import kotlin.Unit;

/** The meetings jobs, through the meetings tab, the meeting screen and the controller the screens use. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    private final MeetingController controller = MeetingController.getInstance();
    private String user;
    private AudioVideoFacade peerSession;

    @Before
    public void signIn() {
        user = Meetings.signIn();
    }

    @After
    public void end() {
        if (peerSession != null)
            peerSession.stop();
        Meetings.end();
    }

    private static Fragment page(ChimeFragment tab, int item) {
        BottomNavigationView navigation = tab.requireView().findViewById(R.id.navigation_view);
        navigation.setSelectedItemId(item);
        ShadowLooper.idleMainLooper();
        return tab.getChildFragmentManager().findFragmentById(R.id.content_view);
    }

    private MeetingActivity startMeeting(long meetingId) {
        Intent intent = Meetings.joinAndGetMeetingIntent(meetingId);
        assertEquals(MeetingActivity.class.getName(), intent.getComponent().getClassName());
        MeetingActivity activity = Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
        Meetings.await("self in the roster", () -> controller.getSelfAttendee() != null);
        return activity;
    }

    /** Another user joins the same meeting (a second client: a bare SDK session), recording the data messages it gets. */
    private ChimeJoinMeetingInfo peer(long meetingId, String name, List<String> received) {
        Meetings.switchUser(name);
        AtomicReference<ChimeJoinMeetingInfo> joined = new AtomicReference<>();
        ChimeMeetingHandler.Companion.getInstance().joinMeeting(meetingId, "", (info, room, attendees, status) -> {
            joined.set(info);
            return Unit.INSTANCE;
        });
        Meetings.await("the peer's join", () -> joined.get() != null);
        Meetings.switchUser(user);
        ChimeJoinMeetingInfo info = joined.get();
        AudioVideoFacade session = new DefaultMeetingSession(new MeetingSessionConfiguration(info.getChimeMeetingId(),
                String.valueOf(meetingId), new MeetingSessionCredentials(info.getAttendeeInfo().getAttendeeId(),
                info.getAttendeeInfo().getExternalUserId(), info.getAttendeeInfo().getJoinToken()),
                new MeetingSessionURLs("", "", "", "")), RuntimeEnvironment.getApplication()).getAudioVideo();
        session.addRealtimeDataMessageObserver("meeting-" + meetingId, message -> received.add(message.text()));
        session.start();
        peerSession = session;
        String peerId = info.getAttendeeInfo().getAttendeeId();
        Meetings.await("the peer in the roster", () -> controller.getCurrentRosterMap().containsKey(peerId));
        return info;
    }

    private static View bottomButton(MeetingActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.meeting_bottom_controls_view)).getChildAt(index);
    }

    private static View leaveSheet(MeetingActivity activity) {
        bottomButton(activity, 4).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LeaveMeetingFragment");
        assertNotNull(sheet);
        return sheet.requireView();
    }

    @Test
    public void displayNameIsSetInSettings() {
        ChimeFragment tab = Meetings.showMeetingsTab();
        ChimeSettingsFragment settings = (ChimeSettingsFragment) page(tab, R.id.settings);
        Meetings.idle(300); // the account shown
        Meetings.find(settings.requireView(), ChimeEditText.class).setText("Alice Doe");
        Meetings.findText(settings.requireView(), settings.getString(R.string.save)).performClick();

        Meetings.await("the saved name", () -> "Alice Doe".equals(
                Instance.Registration.getDefaultAccount().getString("chimeDisplayName")));
        AtomicReference<String> stored = new AtomicReference<>();
        ChimeMeetingHandler.Companion.getInstance().getAccount(true, (account, status) -> {
            stored.set(account.getDisplayName());
            return Unit.INSTANCE;
        });
        Meetings.await("the account", () -> stored.get() != null);
        assertEquals("Alice Doe", stored.get());
    }

    @Test
    public void createdRoomIsListedAndItsSettingsChange() {
        ChimeFragment tab = Meetings.showMeetingsTab();
        tab.requireActivity().findViewById(R.id.create_meeting_setup_button).performClick();
        Meetings.await("the room setup", () ->
                tab.getChildFragmentManager().findFragmentById(R.id.fragment_view) instanceof ChimeMeetingSetupFragment);
        tab.onCancelClicked();

        ChimeMeetingsFragment list = (ChimeMeetingsFragment) page(tab, R.id.meetings);
        Meetings.await("the listed room", () -> list.getItems().size() == 1);
        ChimeMeetingRoom room = list.getItems().get(0);
        assertEquals(UserRole.OWNER, room.getMyRole());

        // room settings: the name saved on the service and shown in the list
        tab.onMeetingUpdateRequest(room.getId(), room.getVersion(),
                Collections.singletonList(new FieldChange("name", new Json("Standup"))), false);
        Meetings.await("the renamed room", () -> "Standup".equals(list.getItems().get(0).getName()));
        assertEquals(room.getVersion() + 1, list.getItems().get(0).getVersion());
    }

    @Test
    public void pullingToRefreshWhileTheNextPageLoadsListsThePersonalRoomFirstAndEveryRoomOnce() throws Exception {
        for (int i = 0; i <= MeetingsWebService.PAGE_SIZE; i++)
            Meetings.createRoom();
        ChimeMeetingsFragment list = (ChimeMeetingsFragment) page(Meetings.showMeetingsTab(), R.id.meetings);
        Meetings.await("the first page", () -> list.getItems().size() == MeetingsWebService.PAGE_SIZE + 1);
        RecyclerView rooms = list.requireView().findViewById(R.id.meetings_view);
        rooms.scrollBy(0, 10_000);
        // the end of a pull calls the list's refresh listener once the spinner's animation ends, which Robolectric never does
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(list.requireView().findViewById(R.id.swipe_refresh_layout))).onRefresh();

        Meetings.await("the reloaded list", () -> !list.getItems().isEmpty());
        assertTrue(list.getItems().get(0).getPersonal());
        rooms.scrollBy(0, 10_000);
        Meetings.await("the next page", () -> list.getItems().size() == MeetingsWebService.PAGE_SIZE + 2);
        assertEquals(MeetingsWebService.PAGE_SIZE + 2, list.getItems().stream().mapToLong(ChimeMeetingRoom::getId).distinct().count());
    }

    /** The owner changes the room's settings through the app's handler; returns the room as the service has it then. */
    private static ChimeMeetingRoom update(ChimeMeetingRoom room, FieldChange... changes) {
        AtomicReference<ChimeMeetingRoom> updated = new AtomicReference<>();
        ChimeMeetingHandler.Companion.getInstance().updateMeeting(room.getId(), changes, room.getVersion(), -1, null, answer -> {
            updated.set(answer);
            return Unit.INSTANCE;
        });
        Meetings.await("the room updated", () -> updated.get() != null);
        return updated.get();
    }

    /** Types the password into the dialog the app shows for it, and confirms it. */
    private static void answerPasswordDialog(String password) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.password_view)).setText(password);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void joinByIdAsksForThePasswordThenJoins() {
        ChimeMeetingRoom room = update(Meetings.createRoom(), new FieldChange("passwordRequired", new Json("All")));

        AppCompatActivity host = (AppCompatActivity) Meetings.showMeetingsTab().requireActivity();
        Meetings.joinFromHome(host, room.getId());
        Meetings.await("the password dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());

        answerPasswordDialog(room.getPassword());
        ChimeJoinMeetingInfo info = Meetings.awaitMeetingIntent(host).getParcelableExtra(MeetingActivity.EXTRA_MEETING_JOIN_RESPONSE);
        assertEquals(room.getId(), info.getExternalMeetingId());
    }

    @Test
    public void guestWaitingForTheModeratorIsAskedOnceAndJoinsWhenTheOwnerComes() {
        ChimeMeetingRoom room = update(Meetings.createRoom(),
                new FieldChange("passwordRequired", new Json("Guests")), new FieldChange("moderatorPresenceRequired", new Json(true)));
        String owner = user;
        Meetings.switchUser("guest-" + System.nanoTime());

        ChimeFragment tab = Meetings.showMeetingsTab();
        AppCompatActivity host = (AppCompatActivity) tab.requireActivity();
        Meetings.joinFromHome(host, room.getId());
        Meetings.await("the password dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        answerPasswordDialog(room.getPassword());
        for (int i = 0; i < 30; i++)
            Meetings.idle(50); // the app asks the service again and again while it waits
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.fragment_view) instanceof ModeratorPresenceRequiredFragment);

        // the owner's own app joins: the guest's next try gets in
        assertTrue(MeetingsWebService.INSTANCE.joinMeeting(owner, room.getId(), "").getSuccess());
        Intent started = Meetings.awaitMeetingIntent(host);
        assertEquals(room.getId(), ((ChimeJoinMeetingInfo) started.getParcelableExtra(MeetingActivity.EXTRA_MEETING_JOIN_RESPONSE)).getExternalMeetingId());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.password_view) != null).count());
    }

    @Test
    public void passwordDialogAndModeratorWaitSurviveTheActivityBeingRecreated() {
        ChimeMeetingRoom room = update(Meetings.createRoom(),
                new FieldChange("passwordRequired", new Json("Guests")), new FieldChange("moderatorPresenceRequired", new Json(true)));
        Meetings.switchUser("guest-" + System.nanoTime()); // the room's owner stays the signed-in user
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Meetings.showMeetingsTab(screen);
        Meetings.joinFromHome(screen.get(), room.getId());
        Meetings.await("the password dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.password_view) != null);

        // the recreated dialog can't join for the user: it is gone, and the user joins again
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Meetings.joinFromHome(screen.get(), room.getId());
        Meetings.await("the password dialog again", () -> ShadowDialog.getLatestDialog().findViewById(R.id.password_view) != null);
        answerPasswordDialog(room.getPassword());
        for (int i = 0; i < 30; i++)
            Meetings.idle(50); // the app asks the service again and again while it waits
        ChimeFragment tab = (ChimeFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.fragment_view) instanceof ModeratorPresenceRequiredFragment);

        // the owner joins, then the activity is recreated: the waiting screen comes back, and its own next try gets in
        assertTrue(MeetingsWebService.INSTANCE.joinMeeting(user, room.getId(), "").getSuccess());
        screen.recreate();
        Intent started = Meetings.awaitMeetingIntent(screen.get());
        assertEquals(room.getId(), ((ChimeJoinMeetingInfo) started.getParcelableExtra(MeetingActivity.EXTRA_MEETING_JOIN_RESPONSE)).getExternalMeetingId());
    }

    @Test
    public void theRegionPickerClosesWhenTheActivityIsRecreated() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ChimeSettingsFragment settings = (ChimeSettingsFragment) page(Meetings.showMeetingsTab(screen), R.id.settings);
        View label = Meetings.findText(settings.requireView(), settings.getString(R.string.chime_meeting_host_regions));
        ViewGroup content = (ViewGroup) label.getParent();
        content.getChildAt(content.indexOfChild(label) + 1).performClick(); // the region under its label
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void meetingScreenMutesShowsVideoAndEndsForAll() {
        ChimeMeetingRoom room = Meetings.createRoom();
        MeetingActivity activity = startMeeting(room.getId());
        List<String> peerGot = new ArrayList<>();
        peer(room.getId(), "bob-" + System.nanoTime(), peerGot);

        bottomButton(activity, 0).performClick();
        assertEquals(Boolean.TRUE, controller.isMicMuted().getValue());
        assertTrue(bottomButton(activity, 0).isSelected());
        bottomButton(activity, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, controller.isVideoOn().getValue());

        View sheet = leaveSheet(activity);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.end_meeting_all_view).getVisibility());
        sheet.findViewById(R.id.end_meeting_all_view).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Boolean.FALSE, controller.isInMeeting().getValue());
        assertTrue(peerGot.stream().anyMatch(m -> m.contains(MessageType.TERMINATE_MEETING.getType())));
    }

    @Test
    public void guestLeavesWithoutEndingForAll() {
        ChimeMeetingRoom room = Meetings.createRoom();
        user = "guest-" + System.nanoTime();
        Meetings.switchUser(user);
        MeetingActivity activity = startMeeting(room.getId());
        assertEquals(UserRole.AUTHORIZED_USER, controller.getSelfAttendee().getRole());

        View sheet = leaveSheet(activity);
        assertEquals(View.GONE, sheet.findViewById(R.id.end_meeting_all_view).getVisibility());
        sheet.findViewById(R.id.leave_meeting_view).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Boolean.FALSE, controller.isInMeeting().getValue());
    }

    @Test
    public void moderatorMutesAndPromotesAParticipant() {
        ChimeMeetingRoom room = Meetings.createRoom();
        MeetingActivity activity = startMeeting(room.getId());
        List<String> peerGot = new ArrayList<>();
        ChimeJoinMeetingInfo bob = peer(room.getId(), "bob-" + System.nanoTime(), peerGot);
        String bobId = bob.getAttendeeInfo().getAttendeeId();

        activity.onGroupClicked();
        ShadowLooper.idleMainLooper();
        MeetingParticipantsFragment participants = (MeetingParticipantsFragment)
                activity.getSupportFragmentManager().findFragmentByTag("MeetingParticipantsFragment");
        assertNotNull(participants);
        Meetings.await("both listed", () -> {
            RecyclerView list = Meetings.find(participants.requireView(), RecyclerView.class);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });

        activity.onMuteMicClicked(bobId);
        ShadowLooper.idleMainLooper();
        assertTrue(peerGot.stream().anyMatch(m -> m.contains(MessageType.DISABLE_MIC.getType())));

        activity.onAssignModeratorClicked(bobId);
        Meetings.await("bob a moderator", () -> controller.getCurrentRosterMap().get(bobId).getRole() == UserRole.MODERATOR);
        assertTrue(controller.getMeetingRoom().getValue().getModerators().stream()
                .anyMatch(m -> m.getId().equals(controller.getCurrentRosterMap().get(bobId).getUserId())));
        assertTrue(peerGot.stream().anyMatch(m -> m.contains(MessageType.MEETING_PERMISSIONS_CHANGED.getType())));
    }

    @Test
    public void chatMessagesGoBothWays() {
        ChimeMeetingRoom room = Meetings.createRoom();
        startMeeting(room.getId());
        List<String> peerGot = new ArrayList<>();
        ChimeJoinMeetingInfo bob = peer(room.getId(), "bob-" + System.nanoTime(), peerGot);

        controller.sendChatMessage("hello bob");
        Meetings.await("the sent message", () -> peerGot.stream().anyMatch(m -> m.contains("hello bob")));
        ChimeChatMessage sent = controller.getChimeChatStorage().getChatMessages().getValue().getStates().get(0);
        assertEquals("hello bob", sent.getContent());
        assertEquals(3, sent.getStatus()); // SENT

        String bobUserId = bob.getAttendeeInfo().getExternalUserId().split(";")[0];
        ChimeChatMessage reply = new ChimeChatMessage("m-2", bobUserId, "Bob", "hi there",
                cz.dorvezo.libsoftphone.event.Timestamp.fromDate(new java.util.Date()), 2);
        peerSession.realtimeSendDataMessage("meeting-" + room.getId(), ChimeUtilsKt.getInternalMessage(
                MessageType.NEW_CHAT_MESSAGE, bobUserId, new ArrayList<>(), ChimeUtilsKt.convertChatMessageToJson(reply)), 0);
        Meetings.await("the reply", () -> controller.getChimeChatStorage().getChatMessages().getValue().getStates().size() == 2);
        ChimeChatMessage received = controller.getChimeChatStorage().getChatMessages().getValue().getStates().get(1);
        assertEquals("hi there", received.getContent());
        assertEquals(4, received.getStatus()); // RECEIVED
        assertEquals(1, controller.getChimeChatStorage().getUnreadMessages().size());
    }

    @Test
    public void joinedMeetingIsInHistory() {
        ChimeMeetingRoom room = Meetings.createRoom();
        Meetings.joinAndGetMeetingIntent(room.getId());
        ChimeFragment tab = Meetings.showMeetingsTab();
        ChimeHistoryFragment history = (ChimeHistoryFragment) page(tab, R.id.history);
        Meetings.await("the attempt", () -> history.getItems().size() == 1);
        ChimeMeetingAttempt attempt = history.getItems().get(0);
        assertEquals(room.getId(), attempt.getMeetingId());
    }

    @Test
    public void recordingIsListedAndDownloaded() {
        ChimeMeetingRoom room = Meetings.createRoom();
        MeetingActivity activity = startMeeting(room.getId());
        Meetings.await("recording offered to the owner", () -> bottomButton(activity, 2).getVisibility() == View.VISIBLE);
        bottomButton(activity, 2).performClick();
        Meetings.await("the recording running", () ->
                controller.getRecordingStatus().getValue().getStatus() == RecordingStatus.Running);
        controller.endMeeting();
        activity.finish();

        ChimeFragment tab = Meetings.showMeetingsTab();
        ChimeRecordingsFragment recordings = (ChimeRecordingsFragment) page(tab, R.id.recordings);
        Meetings.await("the recording", () -> recordings.getItems().size() == 1);
        ChimeRecording recording = recordings.getItems().get(0);
        assertEquals(room.getId(), recording.getMeetingId());
        assertFalse(FileStorageManager.get().getFile(recording.getFileName(), 0, 0) != null);

        // the user lets the app store the file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        recordings.onDownloadRecordingClicked(recording.getUrl(), recording.getFileName());
        Meetings.await("the downloaded file", () -> FileStorageManager.get().getFile(recording.getFileName(), 0, 0) != null);
        assertTrue(FileStorageManager.get().getFile(recording.getFileName(), 0, 0).length() > 44);
    }

    /** The device calendar: one calendar, and the events written into it. */
    public static class DeviceCalendar extends ContentProvider {
        static final List<ContentValues> EVENTS = Collections.synchronizedList(new ArrayList<>());

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/calendars")) {
                ContentValues calendar = new ContentValues();
                calendar.put(CalendarContract.Calendars._ID, 7L);
                calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
                calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "alice@work.test");
                addRow(cursor, projection, calendar);
            } else {
                for (ContentValues event : EVENTS)
                    addRow(cursor, projection, event);
            }
            return cursor;
        }

        private static void addRow(MatrixCursor cursor, String[] projection, ContentValues values) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++)
                row[i] = values.get(projection[i]);
            cursor.addRow(row);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put(CalendarContract.Events._ID, (long) EVENTS.size() + 100);
            EVENTS.add(values);
            return ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, EVENTS.size() + 99);
        }

        @Override
        public String getType(Uri uri) {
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

    @Test
    public void meetingIsScheduledIntoTheCalendar() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        DeviceCalendar.EVENTS.clear();
        app.getSharedPreferences("calendar", Context.MODE_PRIVATE).edit().putString("calendar_key", "alice@work.test").commit();
        ChimeMeetingRoom room = Meetings.createRoom();
        AppCompatActivity home = (AppCompatActivity) Meetings.showMeetingsTab().requireActivity();
        home.findViewById(R.id.schedule_meeting_button).performClick();
        MeetingScheduleActivity activity = Robolectric.buildActivity(MeetingScheduleActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup().get();

        // the room from the picker, the start from the date and time pickers, an hour from the durations
        tapField(activity, R.id.meeting_room_select_view);
        Meetings.await("the rooms", () -> Meetings.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                String.valueOf(room.getId())) != null);
        ((View) Meetings.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), String.valueOf(room.getId()))
                .getParent()).performClick();
        tapField(activity, R.id.event_start_date_view);
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.add(java.util.Calendar.DAY_OF_MONTH, 1);
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(start.get(java.util.Calendar.YEAR), start.get(java.util.Calendar.MONTH), start.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Meetings.findText(activity.findViewById(R.id.event_setup_durations), "1:00").performClick();
        activity.findViewById(R.id.next_button).performClick();
        ShadowLooper.idleMainLooper();

        // the second step: title and description, then confirmed
        ((ChimeEditText) activity.findViewById(R.id.event_title_edit)).setText("Planning");
        ((ChimeEditText) activity.findViewById(R.id.event_description_edit)).setText("Agenda: roadmap");
        activity.findViewById(R.id.next_button).performClick();
        Meetings.await("the calendar event", () -> DeviceCalendar.EVENTS.size() == 1);
        ContentValues event = DeviceCalendar.EVENTS.get(0);
        assertEquals("Planning", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(Long.valueOf(7), event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        start.set(java.util.Calendar.HOUR_OF_DAY, 10);
        start.set(java.util.Calendar.MINUTE, 0);
        start.set(java.util.Calendar.SECOND, 0);
        start.set(java.util.Calendar.MILLISECOND, 0);
        assertEquals(Long.valueOf(start.getTimeInMillis()), event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(Long.valueOf(start.getTimeInMillis() + 3_600_000L), event.getAsLong(CalendarContract.Events.DTEND));
        String description = event.getAsString(CalendarContract.Events.DESCRIPTION);
        assertTrue(description, description.startsWith("Agenda: roadmap")
                && description.contains(ChimeUtilsKt.getFormattedMeetingId(String.valueOf(room.getId()))));
        Meetings.await("the scheduled screen", () -> activity.findViewById(R.id.review_button).isShown());
    }

    /** Taps a field that opens a picker (its text box takes the tap). */
    private static void tapField(android.app.Activity activity, int id) {
        Meetings.find(activity.findViewById(id), android.widget.EditText.class).performClick();
        ShadowLooper.idleMainLooper();
    }
}
