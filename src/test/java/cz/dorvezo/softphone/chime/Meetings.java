package cz.dorvezo.softphone.chime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.softphone.chime.controller.MeetingController;
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom;
import cz.dorvezo.softphone.chime.fragment.ChimeFragment;
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler;
import cz.dorvezo.softphone.chime.widget.ChimeEditText;
import kotlin.Unit;

/** Test helper: a signed-in cloud user, the meetings tab hosted in an activity, waiting for the service's answers. */
public final class Meetings {
    private static final AtomicInteger USERS = new AtomicInteger();

    private Meetings() {
    }

    /** The provisioned app with an account of a new cloud user (the meetings service knows users by it). */
    public static String signIn() {
        StoredEvents.startApp();
        String user = "user" + USERS.incrementAndGet() + "-" + System.nanoTime() + "@rentavel";
        switchUser(user);
        // the handler keeps the account it fetched last: fetch this user's
        AtomicReference<String> fetched = new AtomicReference<>();
        ChimeMeetingHandler.Companion.getInstance().getAccount(true, (account, status) -> {
            fetched.set(account.getCloudUsername());
            return Unit.INSTANCE;
        });
        await("the user's account", () -> user.equals(fetched.get()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA);
        return user;
    }

    public static void switchUser(String user) {
        Instance.Registration.saveAccount(new AccountXml(Xml.parse("<account id=\"office\"><username>100</username>"
                + "<host>pbx.test</host><cloud_username>" + user + "</cloud_username></account>")));
    }

    public static void end() {
        MeetingController controller = MeetingController.getInstance();
        if (Boolean.TRUE.equals(controller.isInMeeting().getValue()))
            controller.endMeeting();
        ShadowLooper.idleMainLooper();
        Instance.deinit();
    }

    /** Runs the main looper until the condition holds (requests answer from a worker thread). */
    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            idle(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the given time pass, on the main looper's clock too (timers, coroutine delays). */
    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static ChimeMeetingRoom createRoom() {
        AtomicReference<ChimeMeetingRoom> created = new AtomicReference<>();
        ChimeMeetingHandler.Companion.getInstance().createMeeting(new ChimeMeetingRoom(), (room, status) -> {
            if (status.getSuccess())
                created.set(room);
            return Unit.INSTANCE;
        });
        await("a new room", () -> created.get() != null);
        return created.get();
    }

    /** The meetings tab (ChimeFragment) in an activity, its home page shown. */
    public static ChimeFragment showMeetingsTab() {
        return showMeetingsTab(Robolectric.buildActivity(AppCompatActivity.class).setup());
    }

    /** The meetings tab in the given activity (a test that recreates the activity keeps its controller). */
    public static ChimeFragment showMeetingsTab(ActivityController<AppCompatActivity> screen) {
        AppCompatActivity activity = screen.get();
        ChimeFragment fragment = new ChimeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** Types the meeting id on the home page and presses join. */
    public static void joinFromHome(AppCompatActivity activity, long meetingId) {
        ChimeEditText idView = activity.findViewById(R.id.meeting_id_view);
        assertNotNull(idView);
        idView.setText(String.valueOf(meetingId));
        activity.findViewById(R.id.chime_join_button).performClick();
    }

    /** Joins through the home page and returns the meeting screen's intent the app started. */
    public static Intent joinAndGetMeetingIntent(long meetingId) {
        AppCompatActivity host = (AppCompatActivity) showMeetingsTab().requireActivity();
        joinFromHome(host, meetingId);
        return awaitMeetingIntent(host);
    }

    /** Waits for the app to start the meeting screen from the host, and returns that intent. */
    public static Intent awaitMeetingIntent(AppCompatActivity host) {
        AtomicReference<Intent> started = new AtomicReference<>();
        await("the meeting screen", () -> {
            started.set(shadowOf(host).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
