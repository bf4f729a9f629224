package cz.dorvezo.cloudsoftphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cz.dorvezo.ali.PhoneScreen;
import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContext;
import cz.dorvezo.cloudsoftphone.registration.WebRegistrationActivity;
import cz.dorvezo.forms.activity.Activity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.wizard.WelcomeWizardActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();

    @Test
    public void loginProvisionsAccountsAndOpensWizard() throws Exception {
        LoginActivity login = CloudLogin.login("alice@rentavel", "alice-secret");

        assertTrue(CloudphoneApplication.instance().isProvisioned());
        AccountXml alice = Instance.Registration.getAccount("alice");
        assertNotNull(alice);
        assertEquals("alice", alice.getString("username"));
        assertEquals("sip.rentavel.test", alice.getString("host"));
        // the cloud credentials stay with the account for re-provisioning and deep links
        assertEquals("alice", alice.getString("cloud_username"));
        assertEquals("alice-secret", alice.getString("cloud_password"));
        assertEquals("rentavel", CloudphoneContext.instance().provCode.get());
        assertTrue(login.isFinishing());
        assertEquals(WelcomeWizardActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsErrorAndSavesNothing() throws Exception {
        LoginActivity login = CloudLogin.login("alice@rentavel", "wrong");

        TextInputLayout layout = login.findViewById(R.id.password_layout);
        assertEquals("Wrong username or password", String.valueOf(layout.getError()));
        assertFalse(CloudphoneApplication.instance().getProvisioningFile().exists());
        assertFalse(CloudphoneApplication.instance().isProvisioned());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // the failed login offers its log
        CloudLogin.idleUntil(() -> login.findViewById(com.google.android.material.R.id.snackbar_action) != null, 5000);
        login.findViewById(com.google.android.material.R.id.snackbar_action).performClick();

        Activity log = Robolectric.buildActivity(Activity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TabLayout tabs = log.findViewById(R.id.tabs);
        CloudLogin.idleUntil(() -> tabs.getTabCount() == 2, 5000);
        // the second page: what the download did
        tabs.getTabAt(1).select();
        View root = log.getWindow().getDecorView();
        CloudLogin.idleUntil(() -> {
            PhoneScreen.layout(log);
            return shows(root, "Provisioning failed: Wrong username or password");
        }, 5000);
        assertTrue(shows(root, "Provisioning failed: Wrong username or password"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text))
                return true;
        }
        return false;
    }

    @Test
    public void theLaunchersRegistrationPageAddsTheUserAndLogsIn() throws Exception {
        WebRegistrationActivity page = CloudLogin.openRegistrationPage();
        // the page of the asset's webRegistrationUrl, on the provisioning service the provisioning_url setting names
        String url = shadowOf((WebView) page.getContentView()).getLastLoadedUrl();
        assertEquals(mServer.get().getUrl().replace("/provisioning", "/register?cloud_id=rentavel"), url);
        assertTrue(CloudLogin.fetch(url, null).contains("<form method=\"post\" action=\"/register\">"));

        // the user sends the page's form, and the page ends in the new user's link
        String done = CloudLogin.fetch(url.substring(0, url.indexOf('?')), "cloud_id=rentavel&username=dave&password=dave-secret");
        CloudLogin.tapLink(page, done, "continue");
        assertTrue(page.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        CloudLogin.waitForDownload(login);

        assertTrue(CloudphoneApplication.instance().isProvisioned());
        assertEquals("sip.rentavel.test", Instance.Registration.getAccount("dave").getString("host"));
        assertEquals("dave-secret", Instance.Registration.getAccount("dave").getString("cloud_password"));
    }

    @Test
    public void loginFormRules() throws Exception {
        // the registration page's "Log in" link opens the form on its cloud
        LoginActivity login = CloudLogin.openLoginForm();
        assertEquals("rentavel", ((EditText) login.findViewById(R.id.cloud_id)).getText().toString());

        // no cloud id typed: the field shows the error and nothing is downloaded
        CloudLogin.submit(login, "alice", "alice-secret");
        assertNotNull(((EditText) login.findViewById(R.id.cloud_id)).getError());
        assertFalse(login.isFinishing());

        // an unknown cloud id is refused like wrong credentials
        CloudLogin.submit(login, "alice@nocloud", "alice-secret");
        assertEquals("Unknown cloud ID", String.valueOf(((TextInputLayout) login.findViewById(R.id.password_layout)).getError()));

        // the service not reachable: a toast, not a field error, and the form can be sent again
        mServer.get().stop();
        CloudLogin.submit(login, "alice@rentavel", "alice-secret");
        assertNull(((TextInputLayout) login.findViewById(R.id.password_layout)).getError());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.submit_container).isEnabled());
        assertFalse(CloudphoneApplication.instance().isProvisioned());
    }
}
