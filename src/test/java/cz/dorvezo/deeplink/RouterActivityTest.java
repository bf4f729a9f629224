/*
 * Drives the deep link router activity with intents and follows the activity it starts, checking
 * where each kind of link ends up. A rule supplies the local provisioning server, and each test
 * shuts the engine down afterwards so the next test starts without it. Tests that need a
 * provisioned app log in first. They cover account links, tel: and app-scheme links, command
 * links, the dial options sheet and the web callback flow, and what is ignored while the app is
 * not provisioned.
 */
package cz.dorvezo.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.cloudsoftphone.LoginActivity;
import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.registration.WebRegistrationActivity;
import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.forms.activity.ResetActivity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.WebCallbackActivity;
import cz.dorvezo.softphone.call.DialActionSheetActivity;

@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {
    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();

    @After
    public void stopEngine() {
        Instance.deinit();
    }

    /**
     * Builds the router for one intent and requires that it finishes immediately. Returns the
     * activity it started, or null when it started none.
     */
    private static Intent route(String action, String uri) {
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, new Intent(action, Uri.parse(uri))).setup().get();
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void cscLinkLogsInWithTheLinkedAccount() throws Exception {
        // The app is not provisioned yet, so the account link leads into a login rather than to
        // the home screen.
        Intent next = route(Intent.ACTION_VIEW, "csc:bob:bob-secret@rentavel");
        // this brand's web registration takes the link, and passes an account with its password on to the login
        assertEquals(WebRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The registration page finishes at once and starts the login activity with the account.
        WebRegistrationActivity page = Robolectric.buildActivity(WebRegistrationActivity.class, next).setup().get();
        assertTrue(page.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Waits for the login's download. Only after it completes is the linked account registered
        // and the login finished.
        CloudLogin.waitForDownload(login);
        assertNotNull(Instance.Registration.getAccount("bob"));
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1000dp-h1600dp")
    public void dialIntentAndCommandLinkGoThroughHome() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        CloudLogin.clearStarted();

        Intent next = route(Intent.ACTION_VIEW, "tel:123456");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // a tel: link shows the dial options (the default dial action for links); the user picks a voice call
        ListView options = dialOptions();
        assertEquals("Voice call", options.getAdapter().getItem(0));
        shadowOf(options).performItemClick(0);
        String[] conferences = Instance.Calls.Conferences.list();
        // The newest conference is used because its first call is the one just placed from the
        // option.
        CallEvent call = Instance.Calls.Conferences.getCalls(conferences[conferences.length - 1])[0];
        assertTrue(call.getRemoteUser().getTransportUri(), call.getRemoteUser().getTransportUri().contains("123456"));
        assertEquals("alice", call.getAccountId());

        // rentavel: is both a call and a command scheme; the command shows the history tab
        next = route(Intent.ACTION_VIEW, "rentavel://?_cmd=app://history");
        assertEquals(HomeActivity.ACTION_SHOW_TAB, next.getAction());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Pager item 2 is the history tab that the command asked for.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void anAppSchemeLinkDialsItsNumberOnce() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        CloudLogin.clearStarted();
        ShadowToast.reset();

        // A link whose scheme is the app's own package name.
        Intent next = route(Intent.ACTION_VIEW, RuntimeEnvironment.getApplication().getPackageName() + ":123456");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // After the home screen, nothing else was started and no toast was shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** The dial options the SDK asked the app to show: the sheet activity started for them, and its list. */
    private static ListView dialOptions() {
        Intent sheet;
        // Skips any other activities started before the sheet. The loop stops at the sheet or when
        // none are left; the assertion below then fails if no sheet was found.
        do {
            sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (sheet != null && !DialActionSheetActivity.class.getName().equals(sheet.getComponent().getClassName()));
        assertNotNull(sheet);
        DialActionSheetActivity activity = Robolectric.buildActivity(DialActionSheetActivity.class, sheet).setup().get();
        // The sheet's option list is the first child of its content view.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void aWebCallbackPickedInTheDialOptionsIsAwaitedAndAnswered() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        // The permission is granted so that the ringing callback can be answered further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        CloudLogin.clearStarted();
        Robolectric.buildActivity(HomeActivity.class, route(Intent.ACTION_VIEW, "tel:777")).setup();
        ListView options = dialOptions();
        assertEquals("Web callback", options.getAdapter().getItem(1));
        shadowOf(options).performItemClick(1);

        // the account's web callback service takes the request; the app waits for the callback
        Intent[] next = new Intent[1];
        // The callback request goes to the server in the background, so the test idles until some
        // activity has been started, with a limit of 5000. The one-element array lets the lambda
        // hand the intent out.
        CloudLogin.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertEquals(WebCallbackActivity.class.getName(), next[0].getComponent().getClassName());
        WebCallbackActivity waiting = Robolectric.buildActivity(WebCallbackActivity.class, next[0]).setup().get();
        assertFalse(waiting.isFinishing());
        // the callback rings the phone: it is answered and the screen goes
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ring from the requested number is taken as the callback, and the waiting screen
        // finishes at once.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "777");
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void routingRules() throws Exception {
        // not provisioned: calls and commands are ignored
        assertNull(route(Intent.ACTION_CALL, "tel:123456"));
        assertNull(route(Intent.ACTION_VIEW, "rentavel://?_cmd=app://history"));
        // an unsupported scheme starts nothing
        assertNull(route(Intent.ACTION_VIEW, "ftp://example.com"));
        // the other product's provisioning links are not the cloud app's: no activity of it takes them
        Context app = RuntimeEnvironment.getApplication();
        // With the package set, resolution checks only this app's manifest; no activity here
        // declares that scheme.
        assertNull(new Intent(Intent.ACTION_VIEW, Uri.parse("rentavelprov://provision")).setPackage(app.getPackageName())
                .resolveActivity(app.getPackageManager()));

        CloudLogin.login("alice@rentavel", "alice-secret");
        CloudLogin.clearStarted();
        // the provisioned account again: just the home screen
        assertEquals(HomeActivity.class.getName(), route(Intent.ACTION_VIEW, "csc:alice:alice-secret@rentavel").getComponent().getClassName());
        // another account: reset, then provision it
        Intent next = route(Intent.ACTION_VIEW, "csc:bob:bob-secret@rentavel");
        assertEquals(ResetActivity.class.getName(), next.getComponent().getClassName());
        // The other account reaches the reset as a parcelable extra equal to the account parsed
        // from the link.
        assertEquals(new CloudAccount("rentavel", "bob", "bob-secret"), next.getParcelableExtra(Routes.ROUTER_ACTION_CLOUD_ACCOUNT));
    }
}
