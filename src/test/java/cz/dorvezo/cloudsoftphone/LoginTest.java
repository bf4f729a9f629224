package cz.dorvezo.cloudsoftphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.x509.X509V3CertificateGenerator;

import cz.dorvezo.ali.PhoneScreen;
import cz.dorvezo.cloudprovisioning.ProvisioningServer;
import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContext;
import cz.dorvezo.cloudsoftphone.registration.WebRegistrationActivity;
import cz.dorvezo.forms.activity.Activity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.wizard.WelcomeWizardActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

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

    @Test
    public void anAnswerThatIsNoProvisioningFailsTheLogin() throws Exception {
        LoginActivity login = CloudLogin.openLoginForm();
        // the provisioning address answers 200 with a well-formed page whose root is not <provisioning>
        RuntimeEnvironment.getApplication().getSharedPreferences(InitialDownloader.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(InitialDownloader.KEY_URL, mServer.get().getUrl().replace("/provisioning", "/eula")).commit();
        CloudLogin.submit(login, "alice@rentavel", "alice-secret");

        assertEquals("Invalid provisioning received", ShadowToast.getTextOfLatestToast());
        assertFalse(CloudphoneApplication.instance().isProvisioned());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aThemeServerWithAnUntrustedCertificateIsUsedWhenTheUserTrustsIt() throws Exception {
        try (Closeable servers = startServersWithTheme("localhost")) {
            LoginActivity login = CloudLogin.login("alice@rentavel", "alice-secret");
            AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("The certificate of localhost is not valid.", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
            assertEquals(login.getString(R.string.certificate_invalid_trust), question.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertFalse(login.isFinishing());

            question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            CloudLogin.idleUntil(login::isFinishing, 10_000);
            assertTrue(CloudphoneApplication.instance().isProvisioned());
            assertEquals("Store", Theme.getStringByKey("save"));
        }
    }

    @Test
    public void aTrustedThemeServerWhoseCertificateNamesAnotherHostIsUsed() throws Exception {
        try (Closeable servers = startServersWithTheme("theme.test")) {
            LoginActivity login = CloudLogin.login("alice@rentavel", "alice-secret");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            CloudLogin.idleUntil(login::isFinishing, 10_000);
            // the certificate is trusted by its own name, theme.test: the user is not asked again
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(login.isFinishing());
            assertEquals("Store", Theme.getStringByKey("save"));
        }
    }

    /** The provisioning service, where the cloud's provisioning names a theme on a server of {@link #startThemeServer}; closing stops both. */
    private static Closeable startServersWithTheme(String name) throws Exception {
        HttpsServer themes = startThemeServer(name);
        File clouds = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clouds.xml");
        Files.writeString(clouds.toPath(), Files.readString(new File(ProvisioningServer.DEFAULT_DATA).toPath())
                .replace("<settings>", "<settings><themeUrl>https://localhost:" + themes.getAddress().getPort() + "/theme.zip</themeUrl>"));
        ProvisioningServer provisioning = CloudLogin.startServer(clouds);
        return () -> {
            provisioning.stop();
            themes.stop(0);
        };
    }

    /** An HTTPS server on a free port with a self-signed certificate of the name, serving a theme.zip that names "save" "Store". */
    private static HttpsServer startThemeServer(String name) throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
        certificate.setSerialNumber(BigInteger.ONE);
        certificate.setIssuerDN(new X500Principal("CN=" + name));
        certificate.setSubjectDN(new X500Principal("CN=" + name));
        certificate.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        certificate.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000));
        certificate.setPublicKey(keys.getPublic());
        certificate.setSignatureAlgorithm("SHA256withRSA");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("theme", keys.getPrivate(), "theme".toCharArray(), new Certificate[]{certificate.generate(keys.getPrivate())});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "theme".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("theme.json"));
            out.write("{\"strings\": {\"save\": \"Store\"}}".getBytes(StandardCharsets.UTF_8));
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/theme.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        return server;
    }
}
