/*
 * Exercises ChimeMeetingHandler against the meetings service for the refusal paths: a room update
 * sent with a stale version, an update by a non-moderator, joins without password or moderator,
 * and a cancelled request. Each test signs in a fresh owner and tears the instance down
 * afterwards. Both helpers wrap the callback API in atomic references and wait on the main looper
 * until an answer arrives. Switching the stored account between calls changes who the next request
 * acts as.
 */
package cz.dorvezo.softphone.chime.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import cz.dorvezo.ali.Json;
import cz.dorvezo.softphone.chime.Meetings;
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom;
import cz.dorvezo.softphone.chime.data.FailureReason;
import cz.dorvezo.softphone.chime.data.FieldChange;
import cz.dorvezo.softphone.chime.data.StatusInfo;
import kotlin.Unit;

/** The service's refusals the app handles: a stale room version (409), a missing moderator, a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class ChimeMeetingHandlerTest {
    private final ChimeMeetingHandler handler = ChimeMeetingHandler.Companion.getInstance();
    /**
     * Kept so a later step can switch back to the room's creator after acting as guests.
     */
    private String owner;

    @Before
    public void signIn() {
        owner = Meetings.signIn();
    }

    @After
    public void end() {
        Meetings.end();
    }

    private ChimeMeetingRoom update(ChimeMeetingRoom room, long version, String field, Json value, AtomicReference<StatusInfo> error) {
        AtomicReference<ChimeMeetingRoom> updated = new AtomicReference<>();
        // The first callback receives refusals, the second the updated room; the wait ends on
        // whichever arrives, and null is returned on a refusal.
        handler.updateMeeting(room.getId(), new FieldChange[] {new FieldChange(field, value)}, version, -1, status -> {
            error.set(status);
            return Unit.INSTANCE;
        }, result -> {
            updated.set(result);
            return Unit.INSTANCE;
        });
        // The error reference is shared with the caller and never reset here, so an assertNull on
        // it after several updates means none of them failed.
        Meetings.await("the update", () -> updated.get() != null || error.get() != null);
        return updated.get();
    }

    private StatusInfo join(long meetingId, String password) {
        AtomicReference<StatusInfo> result = new AtomicReference<>();
        // Only the status is kept; the room, join info and attendees are not needed for these
        // checks.
        handler.joinMeeting(meetingId, password, (info, room, attendees, status) -> {
            result.set(status);
            return Unit.INSTANCE;
        });
        Meetings.await("the join", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void staleVersionIsRetriedOtherRefusalsReported() {
        ChimeMeetingRoom room = Meetings.createRoom();
        AtomicReference<StatusInfo> error = new AtomicReference<>();
        update(room, room.getVersion(), "name", new Json("First"), error);

        // the screen still holds the old version: 409, the room is fetched again and the change applied to it
        ChimeMeetingRoom second = update(room, room.getVersion(), "name", new Json("Second"), error);
        assertNull(error.get());
        assertEquals("Second", second.getName());
        // Two successful changes since creation: First raises the version by one, and Second,
        // retried on the refetched room, raises it once more.
        assertEquals(room.getVersion() + 2, second.getVersion());

        // someone who doesn't moderate the room: refused, no retry
        Meetings.switchUser("guest-" + System.nanoTime());
        // The guest gets null back and a 403 status in the error reference, with no retry.
        assertNull(update(second, second.getVersion(), "name", new Json("Third"), error));
        assertEquals("403", error.get().getErrorCode());
        assertFalse(error.get().getSuccess());
    }

    @Test
    public void joinNeedsPasswordAndModeratorPresence() {
        ChimeMeetingRoom room = Meetings.createRoom();
        AtomicReference<StatusInfo> error = new AtomicReference<>();
        room = update(room, room.getVersion(), "moderatorPresenceRequired", new Json(true), error);
        room = update(room, room.getVersion(), "passwordRequired", new Json("Guests"), error);
        // The password is read back from the room the update returned, not from the value sent.
        String password = room.getPassword();

        Meetings.switchUser("guest-" + System.nanoTime());
        // Both an empty and a wrong password give the same PasswordRequired reason.
        assertEquals(FailureReason.PasswordRequired, join(room.getId(), "").getReason());
        assertEquals(FailureReason.PasswordRequired, join(room.getId(), "wrong").getReason());
        // With the right password the next refusal is the missing moderator, so the password check
        // passes first.
        StatusInfo noModerator = join(room.getId(), password);
        assertEquals(FailureReason.ModeratorPresenceRequired, noModerator.getReason());
        assertFalse(noModerator.getSuccess());

        Meetings.switchUser(owner);
        // Once the owner has joined, the moderator is present, so the second guest's join with the
        // password now succeeds.
        assertTrue(join(room.getId(), "").getSuccess()); // the owner needs no password
        Meetings.switchUser("guest2-" + System.nanoTime());
        assertTrue(join(room.getId(), password).getSuccess());
    }

    @Test
    public void cancelledRequestIsNotAnswered() {
        AtomicReference<StatusInfo> answer = new AtomicReference<>();
        // getAccount returns a request id that cancelRequest takes; the first callback must then
        // never run.
        int id = handler.getAccount(true, (account, status) -> {
            answer.set(status);
            return Unit.INSTANCE;
        });
        handler.cancelRequest(id);
        AtomicReference<StatusInfo> later = new AtomicReference<>();
        handler.getAccount(true, (account, status) -> {
            later.set(status);
            return Unit.INSTANCE;
        });
        // Waiting for a later request and idling once more gives the cancelled one time to answer
        // if it were not dropped.
        Meetings.await("the second request", () -> later.get() != null);
        ShadowLooper.idleMainLooper();
        assertNull(answer.get());
    }
}
