package cz.dorvezo.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.cloudsoftphone.LoginActivity;
import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.forms.activity.ResetActivity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.app.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {
    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();

    private static Intent route(String action, String uri) {
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, new Intent(action, Uri.parse(uri))).setup().get();
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void cscLinkLogsInWithTheLinkedAccount() throws Exception {
        Intent next = route(Intent.ACTION_VIEW, "csc:bob:bob-secret@rentavel");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        CloudLogin.waitForDownload(login);
        assertNotNull(Instance.Registration.getAccount("bob"));
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1000dp-h1600dp")
    public void dialIntentAndCommandLinkGoThroughHome() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        CloudLogin.clearStarted();

        Intent next = route(Intent.ACTION_CALL, "tel:123456");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        String[] conferences = Instance.Calls.Conferences.list();
        CallEvent call = Instance.Calls.Conferences.getCalls(conferences[conferences.length - 1])[0];
        assertTrue(call.getRemoteUser().getTransportUri(), call.getRemoteUser().getTransportUri().contains("123456"));
        assertEquals("alice", call.getAccountId());

        // rentavel: is both a call and a command scheme; the command shows the history tab
        next = route(Intent.ACTION_VIEW, "rentavel://?_cmd=app://history");
        assertEquals(HomeActivity.ACTION_SHOW_TAB, next.getAction());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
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
        assertNull(new Intent(Intent.ACTION_VIEW, Uri.parse("rentavelprov://provision")).setPackage(app.getPackageName())
                .resolveActivity(app.getPackageManager()));

        CloudLogin.login("alice@rentavel", "alice-secret");
        CloudLogin.clearStarted();
        // the provisioned account again: just the home screen
        assertEquals(HomeActivity.class.getName(), route(Intent.ACTION_VIEW, "csc:alice:alice-secret@rentavel").getComponent().getClassName());
        // another account: reset, then provision it
        Intent next = route(Intent.ACTION_VIEW, "csc:bob:bob-secret@rentavel");
        assertEquals(ResetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new CloudAccount("rentavel", "bob", "bob-secret"), next.getParcelableExtra(Routes.ROUTER_ACTION_CLOUD_ACCOUNT));
    }
}
