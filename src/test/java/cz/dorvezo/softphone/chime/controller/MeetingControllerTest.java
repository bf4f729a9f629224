/*
 * Drives the singleton MeetingController through its realtime observer methods and its data
 * message handler after a real guest join, then checks the roster, tiles, mute and video state and
 * the listener calls. Before each test a fresh cloud user is signed in, and afterwards any running
 * meeting is ended, so state carried by the shared controller does not leak between tests.
 * joinAsGuest creates a room as the signed-in user, switches the account to a new guest, joins and
 * starts the session; only after that do the tests feed events. Most steps then idle the main
 * looper so the controller's posted updates have run before the asserts read them.
 */
package cz.dorvezo.softphone.chime.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState;
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState;
import com.amazonaws.services.chime.sdk.meetings.realtime.datamessage.DataMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cz.dorvezo.ali.Json;
import cz.dorvezo.softphone.chime.Meetings;
import cz.dorvezo.softphone.chime.data.ChimeJoinMeetingInfo;
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom;
import cz.dorvezo.softphone.chime.data.FieldChange;
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler;
import cz.dorvezo.softphone.chime.role.UserRole;
import cz.dorvezo.softphone.chime.utils.ChimeUtilsKt;
import cz.dorvezo.softphone.chime.utils.MessageType;
import kotlin.Unit;

/** The controller's state on the session's realtime events and the moderators' data messages. */
@RunWith(RobolectricTestRunner.class)
public class MeetingControllerTest {
    /**
     * A process-wide instance, the same object in every test, which is why end() must stop any
     * meeting it still holds.
     */
    private final MeetingController controller = MeetingController.getInstance();
    /**
     * Filled in arrival order by the listener below; the tests assert on its first and last
     * entries and its size, so only the callbacks that add here count.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Audio session and lock callbacks are left empty because no test asserts on them.
     */
    private final MeetingController.Listener listener = new MeetingController.Listener() {
        public void onMicMutedByModerator() { events.add("micMuted"); }
        public void onCameraDisabledByModerator() { events.add("cameraDisabled"); }
        public void onSelfRoleChanged(UserRole role) { events.add("role " + role); }
        public void onEndMeetingRequestReceived(String name, String role, boolean byModerator, int messageResId) { events.add("end"); }
        public void onAudioSessionStarted() { }
        public void onAudioSessionStopped() { }
        public void onError() { events.add("error"); }
        public void onMeetingLocked(UserRole role, boolean locked) { }
        public void onScreenSharingSessionLocked(UserRole role, boolean locked) { }
    };

    @Before
    public void signIn() {
        // A new unique cloud user per test, with audio and camera permissions granted, so rooms
        // from earlier tests are not owned by this one.
        Meetings.signIn();
    }

    @After
    public void end() {
        Meetings.end();
    }

    /** Joins a room (created by another user, who moderates it) as a guest, and starts the session. */
    private ChimeJoinMeetingInfo joinAsGuest(boolean moderatorPresenceRequired) {
        // The room belongs to the signed-in user, who becomes the other side (the moderator) once
        // the account is switched to a guest.
        ChimeMeetingRoom created = Meetings.createRoom();
        ChimeMeetingHandler handler = ChimeMeetingHandler.Companion.getInstance();
        if (moderatorPresenceRequired) {
            AtomicReference<ChimeMeetingRoom> updated = new AtomicReference<>();
            handler.updateMeeting(created.getId(), new FieldChange[] {new FieldChange("moderatorPresenceRequired", new Json(true))},
                    created.getVersion(), -1, null, room -> {
                        updated.set(room);
                        return Unit.INSTANCE;
                    });
            Meetings.await("the update", () -> updated.get() != null);
            // the owner is present: the request reads the signed-in user when it runs, so it ends before the guest signs in
            AtomicReference<ChimeJoinMeetingInfo> owner = new AtomicReference<>();
            // The owner joins before the account switch; the handler test shows a guest is refused
            // with ModeratorPresenceRequired while no moderator is in.
            handler.joinMeeting(created.getId(), "", (i, r, a, s) -> {
                owner.set(i);
                return Unit.INSTANCE;
            });
            Meetings.await("the owner's join", () -> owner.get() != null);
        }
        // The nano time keeps each guest name unique across tests and runs.
        Meetings.switchUser("guest-" + System.nanoTime());
        AtomicReference<ChimeJoinMeetingInfo> info = new AtomicReference<>();
        AtomicReference<ChimeMeetingRoom> room = new AtomicReference<>();
        handler.joinMeeting(created.getId(), "", (i, r, a, s) -> {
            info.set(i);
            room.set(r);
            return Unit.INSTANCE;
        });
        Meetings.await("the join", () -> info.get() != null);
        // The session starts from the join response and room just received; self is only known
        // once the roster has been filled, so the tests wait for it before reading
        // getSelfAttendee.
        controller.initSession(RuntimeEnvironment.getApplication(), listener, info.get(), room.get());
        Meetings.await("self in the roster", () -> controller.getSelfAttendee() != null);
        return info.get();
    }

    @Test
    public void rosterMuteAndVideoTilesFollowRealtimeEvents() {
        joinAsGuest(false);
        AttendeeInfo bob = new AttendeeInfo("bob-attendee", "bob-id;Bob;3");
        AttendeeInfo recorder = new AttendeeInfo("rec-attendee", "MediaPipeline");
        // The expected roster size of 2 is self plus Bob; the MediaPipeline attendee is dropped.
        controller.onAttendeesJoined(new AttendeeInfo[] {bob, recorder});
        ShadowLooper.idleMainLooper();
        assertEquals(2, controller.getCurrentRosterMap().size()); // the recorder is no participant
        // Name and role come out of the external user id given to the attendee above; no other
        // source is set up in this test.
        assertEquals("Bob", controller.getCurrentRosterMap().get("bob-attendee").getAttendeeName());
        assertEquals(UserRole.AUTHORIZED_USER, controller.getCurrentRosterMap().get("bob-attendee").getRole());

        controller.onAttendeesMuted(new AttendeeInfo[] {bob});
        ShadowLooper.idleMainLooper();
        assertTrue(controller.getCurrentRosterMap().get("bob-attendee").getMuted());
        assertTrue(controller.getChangedAttendees().getValue().getChanged().contains("bob-attendee"));

        // his screen share and camera: two tiles, the content one under his attendee id
        controller.onVideoTileAdded(new VideoTileState(1, "bob-attendee", 640, 480, VideoPauseState.Unpaused, false));
        // Both tiles count in getVideoTilesStates, but only the content one counts for the CONTENT
        // priority, so removing it drops that count from 1 to 0.
        controller.onVideoTileAdded(new VideoTileState(2, "bob-attendee#content", 1280, 720, VideoPauseState.Unpaused, false));
        assertEquals(2, controller.getVideoTilesStates().size());
        assertEquals(1, controller.getActiveVideoCount(MeetingViewBinder.VideoPriority.CONTENT));
        assertTrue(controller.getChangedVideoTiles().getValue().getAdded().contains("bob-attendee"));
        controller.onVideoTileRemoved(new VideoTileState(2, "bob-attendee#content", 1280, 720, VideoPauseState.Unpaused, false));
        ShadowLooper.idleMainLooper();
        assertEquals(0, controller.getActiveVideoCount(MeetingViewBinder.VideoPriority.CONTENT));

        // own camera on and off through the session
        controller.toggleVideo();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, controller.isVideoOn().getValue());
        controller.toggleVideo();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, controller.isVideoOn().getValue());

        controller.onAttendeesLeft(new AttendeeInfo[] {bob});
        ShadowLooper.idleMainLooper();
        // Leaving both removes the entry and reports the id as removed in the change set, which
        // screens use to update only what changed.
        assertFalse(controller.getCurrentRosterMap().containsKey("bob-attendee"));
        assertTrue(controller.getChangedAttendees().getValue().getRemoved().contains("bob-attendee"));
    }

    @Test
    public void moderatorMessagesAndModeratorPresence() {
        ChimeJoinMeetingInfo info = joinAsGuest(true);
        AttendeeInfo mod = new AttendeeInfo("mod-attendee", "mod-id;Mod;2");
        controller.onAttendeesJoined(new AttendeeInfo[] {mod});
        ShadowLooper.idleMainLooper();
        String self = controller.getSelfAttendee().getUserId();
        // Moderator data messages are read on this topic, built from the meeting's external id, as
        // the send calls below use it.
        String topic = "meeting-" + info.getExternalMeetingId();

        // a moderator mutes me: muted, and told so; a message to someone else changes nothing
        List<String> me = new ArrayList<>();
        me.add(self);
        // The target list holds self's user id, so the message applies to this client: the mic
        // turns muted and micMuted is the first event recorded.
        send(topic, ChimeUtilsKt.getInternalMessage(MessageType.DISABLE_MIC, "mod-id", me, null));
        assertEquals(Boolean.TRUE, controller.isMicMuted().getValue());
        assertEquals("micMuted", events.get(0));
        List<String> other = new ArrayList<>();
        other.add("someone-else");
        send(topic, ChimeUtilsKt.getInternalMessage(MessageType.KICK_OUT, "mod-id", other, null));
        // Still one event: a kick-out aimed at another user id must not end this meeting or call
        // the listener.
        assertEquals(1, events.size());

        // the moderator's connection drops: a guest can't stay without one
        controller.onAttendeesDropped(new AttendeeInfo[] {mod});
        // Only the moderator was in the roster besides self, so the drop leaves a guest in a room
        // that needs a moderator, and end must be the last event.
        ShadowLooper.idleMainLooper();
        assertEquals("end", events.get(events.size() - 1));
    }

    /**
     * Hands a UTF-8 message from the moderator attendee straight to the controller's data handler,
     * then idles the looper so the resulting state is set before the caller asserts.
     */
    private void send(String topic, String text) {
        controller.getDataMessageHandler().onDataMessageReceived(new DataMessage(System.currentTimeMillis(), topic,
                text.getBytes(StandardCharsets.UTF_8), "mod-attendee", "mod-id;Mod;2"));
        ShadowLooper.idleMainLooper();
    }
}
