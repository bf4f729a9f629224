/*
 * Exercises call handling end to end on Robolectric. Before each test, stored events are started
 * with the "office" account; after each test, Instance is deinitialised. Helpers place or receive
 * calls through GuiCallHandler and Instance.Calls, then advance the main looper's fake clock with
 * idle(), which is the only way simulated time moves here. The tests drive the keypad, the call
 * screen's buttons and the ringing notification's actions, then check call states, call
 * attributes, AudioManager state and the intents started.
 */
package cz.dorvezo.softphone.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cz.dorvezo.ali.PhoneScreen;
import cz.dorvezo.content.CallChooseSimDialogActivity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;
import cz.dorvezo.softphone.chime.Meetings;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.app.NotificationBroadcastReceiver;
import cz.dorvezo.softphone.app.Tab;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.keypad.KeypadFragment;

/** The call jobs: dial from the keypad, the call screen's controls, incoming calls from the screen and the notification. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void account() {
        // Runs before every test, so each call below is placed on the "office" account.
        StoredEvents.startWithOffice();
    }

    @After
    public void endCalls() {
        // Tears Instance down after each test, so the next test's setup starts its calls afresh.
        Instance.deinit();
    }

    private static void idle(long millis) {
        // idleFor moves the looper's fake clock forward by millis and runs every task that comes
        // due, including tasks posted with a delay of up to millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** places an outgoing call the way the app does, and waits until it is established */
    private static CallEvent establishedCall(String number) {
        // Direction 2 is set here, and the call goes through GuiCallHandler.initiateCall the same
        // way the app starts calls.
        CallEvent call = new CallEvent();
        call.setDirection(2);
        call.addRemoteUser(new RemoteUser(number));
        cz.dorvezo.app.Application.getService(GuiCallHandler.class).initiateCall(call, new Call.DesiredMedia(false, false));
        // After 3500 ms of simulated time the call must be Established, or the assertion fails
        // inside the helper.
        idle(3500);
        assertEquals(Call.State.Established, Instance.Calls.getState(call));
        return call;
    }

    private static CallEvent incomingCall(String from) {
        // No direction is set; Instance.Calls.receive must leave the call IncomingRinging after 10
        // ms.
        CallEvent call = new CallEvent();
        call.addRemoteUser(new RemoteUser(from));
        Instance.Calls.receive(call);
        idle(10);
        assertEquals(Call.State.IncomingRinging, Instance.Calls.getState(call));
        return call;
    }

    private static void click(View root, int buttonId) {
        View button = root.findViewById(buttonId);
        assertNotNull(button);
        // When the button wraps an inner _action_btn view, that view gets the click; otherwise the
        // button itself does.
        View icon = button.findViewById(R.id._action_btn);
        (icon != null ? icon : button).performClick();
        idle(10);
    }

    /**
     * Presses a key by sending ACTION_DOWN then ACTION_UP 50 ms apart, so the key's touch
     * listeners run, which performClick would bypass.
     */
    private static void press(View keypad, char key) {
        ArrayList<View> found = new ArrayList<>();
        // Keys are found by content description; the size check fails the test when the character
        // matches no key or more than one.
        keypad.findViewsWithText(found, String.valueOf(key), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        long now = SystemClock.uptimeMillis();
        found.get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        found.get(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** a real touch at the middle of the view, dispatched from the screen's root as the device does */
    private static void touch(View root, View target) {
        // The shown check comes first, because PhoneScreen.tap dispatches from the root and a
        // hidden target would not receive the touch.
        assertTrue(target.isShown());
        PhoneScreen.tap(root, target);
        idle(10);
    }

    private static CallActivity callScreen() {
        // Builds the call screen from its own start intent and runs the full setup.
        CallActivity activity = Robolectric.buildActivity(CallActivity.class,
                CallActivity.getStartCallActivityIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
        idle(10);
        return activity;
    }

    @Test
    public void aGsmCallWithTwoSimsAsksWhichSim() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        for (String sim : new String[]{"1", "2"}) {
            PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Sim"), sim);
            telecom.registerPhoneAccount(PhoneAccount.builder(handle, "SIM " + sim)
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).addSupportedUriScheme(PhoneAccount.SCHEME_TEL).build());
            shadowOf(telecom).enablePhoneAccount(handle, true);
            // The default account is set on each pass, so SIM 2 ends up as the default; both
            // accounts stay enabled.
            shadowOf(telecom).setDefaultOutgoingPhoneAccount(PhoneAccount.SCHEME_TEL, handle);
        }

        HomeActivity home = HomeTabs.open(Tab.KEYPAD).get();
        idle(10);
        View root = HomeTabs.fragment(home, KeypadFragment.class).requireView();
        for (char key : "5678".toCharArray())
            press(root, key);
        // With two enabled SIM accounts, the GSM button opens the SIM chooser instead of dialing.
        root.findViewById(R.id.gsm).performClick();
        idle(10);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CallChooseSimDialogActivity.class.getName(), next.getComponent().getClassName());
        // The chooser receives the typed digits as a tel: URI, "5678" giving "tel:5678".
        assertEquals("tel:5678", next.getStringExtra("URI"));
    }

    @Test
    public void dialingOnTheKeypadPlacesTheCallAndOpensTheCallScreen() throws Exception {
        HomeActivity home = HomeTabs.open(Tab.KEYPAD).get();
        idle(10);
        KeypadFragment keypad = HomeTabs.fragment(home, KeypadFragment.class);
        View root = keypad.requireView();
        for (char key : "12*".toCharArray())
            press(root, key);
        // The delete key removes the last character, so "12*" becomes "12"; pressing 3 and 4 then
        // gives "1234".
        click(root, R.id.delete);      // takes the * back
        press(root, '3');
        press(root, '4');
        EditText number = ((cz.dorvezo.widget.TextWithSwKeyboardLayout) root.findViewById(R.id.number)).getEditText();
        assertEquals("1234", number.getText().toString());

        root.findViewById(R.id.call).performClick();
        idle(10);
        // Placing the call creates exactly one conference, and the call is its first member.
        String[] conferences = Instance.Calls.Conferences.list();
        assertEquals(1, conferences.length);
        CallEvent call = Instance.Calls.Conferences.getCalls(conferences[0])[0];
        // The regex strips a leading "sip:" and everything from "@" on, so "sip:1234@host" gives
        // "1234".
        assertEquals("1234", call.getRemoteUser().getTransportUri().replaceAll("^sip:|@.*$", ""));
        assertEquals("office", call.getAccountId());
        assertEquals(Call.State.Trying, Instance.Calls.getState(call));
        // The number field is cleared once the call is placed.
        assertEquals("", number.getText().toString());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());

        // the call button on an empty number brings back the last one
        root.findViewById(R.id.call).performClick();
        assertEquals("1234", number.getText().toString());
        // The same call reaches Established after 3500 ms, as in establishedCall.
        idle(3500);
        assertEquals(Call.State.Established, Instance.Calls.getState(call));
    }

    @Test
    public void theCallScreenHoldsMutesSendsDtmfAndHangsUp() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Two devices are offered, the earpiece first, which is where the speaker toggle below
        // returns to.
        shadowOf(audio).setAvailableCommunicationDevices(List.of(   // the phone's earpiece and speaker
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        CallEvent call = establishedCall("200");
        // Establishing the call switches the audio mode to communication and requests audio focus
        // before the call screen exists.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        CallActivity activity = callScreen();
        View root = activity.getWindow().getDecorView();

        // The hold button toggles, so two clicks return the call to not held.
        click(root, R.id.hold_btn);
        assertTrue(CallUtil.isHeld(call));
        click(root, R.id.hold_btn);
        assertTrue(!CallUtil.isHeld(call));

        click(root, R.id.mute_btn);
        assertTrue(audio.isMicrophoneMute());
        click(root, R.id.mute_btn);
        assertTrue(!audio.isMicrophoneMute());
        click(root, R.id.speaker_btn);
        // The speaker toggle moves the communication device to the speaker and marks its button
        // selected; the second click moves it back to the earpiece.
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, audio.getCommunicationDevice().getType());
        assertTrue(root.findViewById(R.id.speaker_btn).isSelected());
        click(root, R.id.speaker_btn);
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, audio.getCommunicationDevice().getType());

        // The keypad opens over the call screen, and the keys pressed are sent to the call as
        // DTMF.
        click(root, R.id.keypad_btn);
        View keypad = root.findViewById(R.id.call_keypad_view);
        assertEquals(View.VISIBLE, keypad.getVisibility());
        press(keypad, '5');
        press(keypad, '#');
        // The "dtmf" attribute holds the digits in the order pressed, "5" then "#" giving "5#".
        assertEquals("5#", call.getAttribute("dtmf"));

        // Back first closes the in-call keypad rather than leaving the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, keypad.getVisibility());
        click(root, R.id.hangup_btn);
        assertEquals(Call.State.Terminated, Instance.Calls.getState(call));
        // After 2000 ms the ended call's screen is finishing, the audio mode is back to normal and
        // no communication device is set.
        idle(2000);
        assertTrue(activity.isFinishing());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertNull(audio.getCommunicationDevice());
    }

    @Test
    public void aRecordingOutlivesTheRecreatedCallScreenAndIsStoppedFromIt() {
        CallEvent call = establishedCall("200");
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class,
                CallActivity.getStartCallActivityIntent(app, false)).setup();
        idle(10);
        click(screen.get().getWindow().getDecorView(), R.id.recording_btn);
        assertTrue(Instance.Recording.isRecording());

        // recreate() destroys and rebuilds the activity; the recording keeps running, since its
        // state is read from Instance.Recording rather than from the screen.
        screen.recreate();
        idle(10);
        assertTrue(Instance.Recording.isRecording());
        click(screen.get().getWindow().getDecorView(), R.id.recording_btn);
        assertFalse(Instance.Recording.isRecording());
        // The message argument is the recording path itself, so a failure shows what was recorded.
        assertTrue(call.getRecording(), call.getRecording().endsWith(".opus"));
    }

    @Test
    public void theCallScreenTransfersAndMakesConferences() {
        CallEvent first = establishedCall("201");
        // Establishing the second call puts the first call on hold.
        CallEvent second = establishedCall("202");
        assertTrue(CallUtil.isHeld(first));
        CallActivity activity = callScreen();
        View root = activity.getWindow().getDecorView();

        // join the held call into the conference of the current one, then split it out again
        click(root, R.id.join_btn);
        assertEquals(Instance.Calls.Conferences.get(first), Instance.Calls.Conferences.get(second));
        assertEquals(2, Instance.Calls.Conferences.getSize(second));
        click(root, R.id.split_btn);
        assertTrue(!Instance.Calls.Conferences.get(first).equals(Instance.Calls.Conferences.get(second)));

        // add call: the call goes on hold and the keypad tab is shown
        CallEvent controlled = cz.dorvezo.app.Application.getService(GuiCallHandler.class).getControlledCall();
        click(root, R.id.add_call_btn);
        assertTrue(CallUtil.isHeld(controlled));
        // "Add call" starts HomeActivity with the keypad tab's tag as its tab extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Tab.KEYPAD.tag, next.getStringExtra(HomeActivity.EXTRA_TAB_ID));

        // blind transfer of the controlled call to the number entered
        CallEvent target = cz.dorvezo.app.Application.getService(GuiCallHandler.class).getControlledCall();
        click(root, R.id.transfer_btn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field gets the number, and the positive button confirms the transfer.
        Meetings.find(dialog.getWindow().getDecorView(), EditText.class).setText("300");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        // A blind transfer ends the call and records the number entered in its "transferredTo"
        // attribute.
        assertEquals(Call.State.Terminated, Instance.Calls.getState(target));
        assertEquals("300", target.getAttribute("transferredTo"));
    }

    @Test
    public void anAttendedTransferIsPreparedOnTheKeypadAndCompletedOnTheCallScreen() {
        SoftphoneGuiContext.instance().isBusiness.set(true);   // as a business cloud's provisioning does: full call control
        CallEvent held = establishedCall("201");
        CallActivity activity = callScreen();
        View root = activity.getWindow().getDecorView();
        // The touch goes to the inner action button of the attended-transfer control inside
        // call_controls, dispatched from the screen's root.
        touch(root, root.findViewById(R.id.call_controls).findViewById(R.id.att_transfer_btn).findViewById(R.id._action_btn));
        assertTrue(CallUtil.isHeld(held));

        // the keypad tab calls the target while the call waits on hold
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View keypad = HomeTabs.fragment(home, KeypadFragment.class).requireView();
        for (char key : "300".toCharArray())
            press(keypad, key);
        keypad.findViewById(R.id.call).performClick();
        idle(3500);
        // The call to 300 becomes the controlled call and must be established while the first one
        // waits on hold.
        CallEvent target = cz.dorvezo.app.Application.getService(GuiCallHandler.class).getControlledCall();
        assertEquals(Call.State.Established, Instance.Calls.getState(target));

        // A second attended-transfer button, this one in the bottom sheet, completes the transfer.
        touch(root, root.findViewById(R.id.bottom_sheet_layout).findViewById(R.id.att_transfer_btn));
        assertEquals(Call.State.Terminated, Instance.Calls.getState(held));
        assertEquals(Call.State.Terminated, Instance.Calls.getState(target));
        // The held call records the target call's transport URI, not the digits typed.
        assertEquals(target.getRemoteUser().getTransportUri(), held.getAttribute("transferredTo"));
    }

    @Test
    public void anIncomingCallIsAnsweredOrRejectedOnTheCallScreen() {
        CallEvent rejected = incomingCall("sip:300@pbx.test");
        CallActivity activity = callScreen();
        View root = activity.getWindow().getDecorView();
        touch(root, root.findViewById(R.id.reject_btn));
        // Rejecting sets both the call state and the result; after 2500 ms the screen is
        // finishing.
        assertEquals(Call.State.IncomingRejected, Instance.Calls.getState(rejected));
        assertEquals(CallEvent.Result.Rejected, rejected.getResult());
        idle(2500);
        assertTrue(activity.isFinishing());

        CallEvent answered = incomingCall("sip:301@pbx.test");
        // A new call screen is built for the second incoming call, because the first screen has
        // finished.
        root = callScreen().getWindow().getDecorView();
        touch(root, root.findViewById(R.id.answer_btn));
        assertEquals(Call.State.Established, Instance.Calls.getState(answered));
        assertEquals(View.GONE, root.findViewById(R.id.answer_btn).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.hangup_btn).getVisibility());

        // a call waiting is shown to be answered; the call in progress goes on hold
        CallEvent waiting = incomingCall("sip:302@pbx.test");
        touch(root, root.findViewById(R.id.answer_btn));
        assertEquals(Call.State.Established, Instance.Calls.getState(waiting));
        assertTrue(CallUtil.isHeld(answered));
    }

    /**
     * Finds a notification action by the action string of the intent it would send; throws when no
     * action matches.
     */
    private static Notification.Action action(Notification notification, String action) {
        for (Notification.Action a : notification.actions) {
            if (action.equals(shadowOf(a.actionIntent).getSavedIntent().getAction()))
                return a;
        }
        throw new AssertionError("no action " + action);
    }

    @Test
    public void anIncomingCallIsAnsweredOrDeclinedFromItsNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CallEvent call = incomingCall("sip:400@pbx.test");
        Notification ringing = null;
        // The last notification that has any actions is kept as the ringing one.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (n.actions != null && n.actions.length > 0)
                ringing = n;
        }
        assertNotNull(ringing);
        Intent answer = shadowOf(action(ringing, "cz.dorvezo.gui.ACTION_ANSWER_VOICE_INCOMING_CALL").actionIntent).getSavedIntent();
        // The receiver is called directly with the action's saved intent, without going through a
        // broadcast.
        new NotificationBroadcastReceiver().onReceive(app, answer);
        idle(10);
        assertEquals(Call.State.Established, Instance.Calls.getState(call));
        assertEquals(CallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        CallEvent other = incomingCall("sip:401@pbx.test");
        Notification second = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Exactly two actions selects the ringing notification of the second call.
            if (n.actions != null && n.actions.length == 2)
                second = n;
        }
        assertNotNull(second);
        Intent decline = shadowOf(action(second, "cz.dorvezo.gui.ACTION_DECLINE_INCOMING_CALL").actionIntent).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(app, decline);
        idle(10);
        assertEquals(Call.State.IncomingRejected, Instance.Calls.getState(other));
        // Declining the second call leaves the first call established.
        assertEquals(Call.State.Established, Instance.Calls.getState(call));
    }
}
