/*
 * Checks under Robolectric how CallUtil decides HD audio, call-feature levels, conference joining
 * and ending calls, against an engine started before each test and torn down after it. Each test
 * saves accounts built from XML, posts call events through the engine, and advances the main
 * looper so the calls move on before asserting on what CallUtil reports.
 */
package cz.dorvezo.softphone.call.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

/** The branches of CallUtil the call screen and the notifications rest on. */
@RunWith(RobolectricTestRunner.class)
public class CallUtilTest {
    /**
     * Starts the engine before every test, because saving accounts, posting events and receiving
     * calls all go through it.
     */
    @org.junit.Before
    public void engine() {
        cz.dorvezo.libsoftphone.event.StoredEvents.startApp();
    }

    @After
    public void endCalls() {
        // Counterpart of startApp: every test ends with the engine torn down, so the next one
        // begins from a fresh start.
        Instance.deinit();
    }

    /**
     * Every account gets username 100 on host pbx.test; settings is spliced in raw as extra child
     * elements, so it must be well-formed XML or empty, and id is inserted into the attribute as
     * is.
     */
    private static void account(String id, String settings) {
        Instance.Registration.saveAccount(new AccountXml(Xml.parse("<account id=\"" + id + "\"><username>100</username>"
                + "<host>pbx.test</host>" + settings + "</account>")));
    }

    /**
     * Posts a call with a single remote user on the given account and returns the same object,
     * since later lookups of state and conference go by this event.
     */
    private static CallEvent call(String accountId, String number) {
        CallEvent call = new CallEvent();
        call.setAccount(accountId);
        call.setDirection(2);
        call.addRemoteUser(new RemoteUser(number));
        Instance.Events.post(call);
        return call;
    }

    @Test
    public void hdAudioNeedsAWidebandCodecBothWays() {
        // Both sides must qualify; the opus case shows a null second value does not stop HD, while
        // a null first value with an empty second does.
        assertTrue(CallUtil.isAudioCodecHdFromPayloads("9", "9"));
        assertTrue(CallUtil.isAudioCodecHdFromPayloads("opus/48000", null));
        assertTrue(CallUtil.isAudioCodecHdFromPayloads("G722", "AMR-WB"));
        assertFalse(CallUtil.isAudioCodecHdFromPayloads("0", "9"));
        assertFalse(CallUtil.isAudioCodecHdFromPayloads("9", "8"));
        assertFalse(CallUtil.isAudioCodecHdFromPayloads(null, ""));

        // The two accounts differ only in codec order, so only the first can negotiate a wideband
        // codec.
        account("hd", "<audioCodecOrder>G722,PCMU</audioCodecOrder>");
        account("nb", "<audioCodecOrder>PCMU</audioCodecOrder>");
        CallEvent hd = call("hd", "201");
        CallEvent nb = call("nb", "202");
        assertFalse(CallUtil.callUsesHDAudio(hd));   // no audio before it is established
        // Four seconds of looper time let both calls get established; only then does the G722 call
        // report HD while the PCMU-only one still doesn't.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(CallUtil.callUsesHDAudio(hd));
        assertFalse(CallUtil.callUsesHDAudio(nb));
    }

    @Test
    public void callFeaturesFollowTheBusinessSettingAndTheAccount() {
        // The full account sets no level at all; the other two set no_transfer and basic.
        account("full", "");
        account("notransfer", "<callFeaturesLevel>no_transfer</callFeaturesLevel>");
        account("basic", "<callFeaturesLevel>basic</callFeaturesLevel>");
        // Without the business flag even an account with no level reports basic, and conferencing
        // is refused.
        assertEquals("basic", CallUtil.getCallFeatureLevel("full"));
        assertFalse(CallUtil.isConferenceAllowed("full"));

        // Once isBusiness is set, an unset level counts as full control, even for an id no account
        // was saved under.
        SoftphoneGuiContext.instance().isBusiness.set(true);
        assertTrue(CallUtil.isFullCallControl("full"));
        assertTrue(CallUtil.isFullCallControl("unknown"));
        assertTrue(CallUtil.isFullWithoutTransferCallControl("notransfer"));
        assertTrue(CallUtil.isConferenceAllowed("notransfer"));
        assertFalse(CallUtil.isConferenceAllowed("basic"));
    }

    @Test
    public void conferencesJoinAndEveryCallEnds() {
        account("office", "");
        CallEvent first = call("office", "201");
        CallEvent second = call("office", "202");
        CallEvent incoming = new CallEvent();
        incoming.addRemoteUser(new RemoteUser("203"));
        Instance.Calls.receive(incoming);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Each call starts in its own conference, so the first call sees the other two as
        // alternatives but never its own.
        List<String> others = CallUtil.getAlternativeConferences(first);
        assertEquals(2, others.size());
        assertFalse(others.contains(Instance.Calls.Conferences.get(first)));
        // After the join both outgoing calls share one conference, leaving only the received call
        // as an alternative, and two groups still hold live calls.
        CallUtil.join(Instance.Calls.Conferences.get(first), Instance.Calls.Conferences.get(second));
        assertTrue(CallUtil.isConference(first));
        assertEquals(Instance.Calls.Conferences.get(first), Instance.Calls.Conferences.get(second));
        assertEquals(1, CallUtil.getAlternativeConferences(first).size());
        assertEquals(2, CallUtil.getGroupsWithNonTerminalCallsCount());

        // The unanswered received call ends as IncomingRejected rather than Terminated, and
        // afterwards no call is left non-terminal.
        CallUtil.terminateAllSipCalls("test");
        assertEquals(Call.State.Terminated, Instance.Calls.getState(first));
        assertEquals(Call.State.Terminated, Instance.Calls.getState(second));
        assertEquals(Call.State.IncomingRejected, Instance.Calls.getState(incoming));
        assertEquals(0, CallUtil.getNonTerminalCalls().size());
    }
}
