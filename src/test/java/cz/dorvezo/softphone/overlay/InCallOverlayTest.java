/*
 * Drives the softphone in Robolectric through an audio call and then a video call, and watches the
 * shadow application's queues of started and stopped service intents to see when VideoService, the
 * overlay, is started and stopped. Before each test the setup reports a Wi-Fi network, grants the
 * camera permission and saves an account with a video codec; Instance.deinit runs after each test.
 * The two helpers skip intents for any other service, so each assertion sees only overlay events.
 * The idle helper advances the main looper's clock, so work the calls schedule for later gets to
 * run.
 */
package cz.dorvezo.softphone.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.service.VideoService;
import cz.dorvezo.softphone.util.Utils;

/** The in-call overlay: shown over other screens while a video call runs, gone after the call. */
@RunWith(RobolectricTestRunner.class)
public class InCallOverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void videoAccount() {
        // the provisioned app started afresh: its context, services and a new engine
        StoredEvents.startApp();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // shadowOf(cm) attaches these capabilities to the network that getActiveNetwork returns,
        // so code that asks the connectivity manager about the active network sees a Wi-Fi
        // transport.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Instance.Registration.saveAccount(new AccountXml(Xml.parse("<account id=\"office\"><username>100</username>"
                + "<host>pbx.test</host><videoCodecOrder>VP8</videoCodecOrder></account>")));
    }

    @After
    public void endCalls() {
        Instance.deinit();
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task that falls due within that
     * span, so idle(3500) lets work scheduled up to 3.5 seconds ahead happen.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Takes started-service intents off the shadow queue and throws away any that name another
     * component. Each call uses up what it passes over, and null comes back once no VideoService
     * intent is left in the queue.
     */
    private Intent nextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !VideoService.class.getName().equals(intent.getComponent().getClassName()))
            intent = shadowOf(app).getNextStartedService();
        return intent;
    }

    /**
     * The same scan over stopped-service intents: stops of any other service are discarded.
     */
    private Intent nextStopped() {
        Intent intent = shadowOf(app).getNextStoppedService();
        while (intent != null && !VideoService.class.getName().equals(intent.getComponent().getClassName()))
            intent = shadowOf(app).getNextStoppedService();
        return intent;
    }

    @Test
    public void aVideoCallShowsTheOverlayUntilItEnds() {
        Utils.performCallAction("201", DialActionSet.dialActionSetForDialAction(DialAction.VOICE_CALL), "test", null);
        idle(3500);
        // After 3.5 seconds of an audio call, no VideoService start has been queued.
        assertNull("no overlay for an audio call", nextService());
        CallUtil.terminateAllSipCalls("test");
        idle(2500);

        Utils.performCallAction("202", DialActionSet.dialActionSetForDialAction(DialAction.VIDEO_CALL), "test", null);
        // Clearing right after dialing drops any starts that performCallAction made at once, so
        // nextService below can only find a start that happened during the idle.
        shadowOf(app).clearStartedServices();
        idle(3500);
        Intent overlay = nextService();
        assertEquals(VideoService.class.getName(), overlay.getComponent().getClassName());

        // the call screen in front hides the overlay; leaving it shows the overlay again
        ActivityController<CallActivity> callScreen = Robolectric.buildActivity(CallActivity.class,
                CallActivity.getStartCallActivityIntent(app, false)).setup();
        idle(10);
        // setup() takes the call screen through create, start and resume; after 10 ms of idling
        // the overlay service has been stopped.
        assertEquals(VideoService.class.getName(), nextStopped().getComponent().getClassName());
        // Cleared again so that the next check can only see a restart caused by leaving the call
        // screen; pausing it is enough to bring the overlay back within 300 ms.
        shadowOf(app).clearStartedServices();
        callScreen.pause();
        idle(300);
        assertEquals(VideoService.class.getName(), nextService().getComponent().getClassName());

        CallUtil.terminateAllSipCalls("test");
        idle(2500);
        // Ending the calls stops the overlay within 2.5 seconds of looper time, although the call
        // screen is still only paused.
        assertEquals(VideoService.class.getName(), nextStopped().getComponent().getClassName());
    }
}
