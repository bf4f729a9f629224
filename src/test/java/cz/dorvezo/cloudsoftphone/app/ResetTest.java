/*
 * Exercises the wipe and the reprovisioning of the cloud app against a local provisioning server.
 * The server is fed from a per-test copy of the default cloud data in a temporary folder, so edits
 * made by a test stay out of the shared default. setUp starts the server on that copy and tearDown
 * stops it. Each test logs in first. It then checks one of three things: a forced reset removes
 * the provisioning and the accounts but keeps the provisioning address; a reprovision picks up
 * changed cloud data; or, when the password no longer matches, a reprovision reports failure and
 * keeps the accounts.
 */
package cz.dorvezo.cloudsoftphone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cz.dorvezo.ali.Json;
import cz.dorvezo.cloudprovisioning.ProvisioningServer;
import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.cloudsoftphone.InitialDownloader;
import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.forms.action.Action;
import cz.dorvezo.forms.action.ReprovisionAction;
import cz.dorvezo.forms.activity.ResetActivity;
import cz.dorvezo.libsoftphone.Instance;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ResetTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private File mData;
    private ProvisioningServer mServer;

    @Before
    public void setUp() throws Exception {
        mData = mFolder.newFile("clouds.xml");
        // REPLACE_EXISTING is required because newFile has already created an empty clouds.xml at
        // the target path.
        Files.copy(new File(ProvisioningServer.DEFAULT_DATA).toPath(), mData.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The server serves mData, so edits made through editCloudData after login are what the
        // next provisioning request receives.
        mServer = CloudLogin.startServer(mData);
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
    }

    /**
     * Rewrites the served cloud data in place. The assertion fails the test early if the expected
     * fragment is absent, instead of serving unchanged data that would make a later check pass or
     * fail for the wrong reason.
     */
    private void editCloudData(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(mData.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains(from));
        Files.write(mData.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void resetWipesProvisioningAndAccounts() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        CloudLogin.clearStarted();
        CloudphoneApplication app = CloudphoneApplication.instance();
        // The login left the app provisioned; the reset below must undo exactly this state.
        assertTrue(app.isProvisioned());

        Robolectric.buildActivity(ResetActivity.class, new Intent(ResetActivity.FORCE_RESET_APP_ACTION)).setup();
        // Idling the main looper lets the reset activity run its posted work, including the
        // restart, before the started activity is read.
        ShadowLooper.idleMainLooper();
        // the app restarts
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The restart goes through the restart activity named here, not through the app's own
        // launcher.
        assertEquals("com.jakewharton.processphoenix.ProcessPhoenix", restart.getComponent().getClassName());
        // the wipe runs on termination, or at the latest when the restarted app loads
        app.resetIfRequested();

        assertFalse(app.getProvisioningFile().exists());
        assertFalse(app.isProvisioned());
        // The native library is loaded again before the lookup, so the account query runs against
        // the store as it is after the wipe.
        Instance.loadLibrary(app);
        assertNull(Instance.Registration.getAccount("alice"));
        // the provisioning service's address is kept for the next login
        assertEquals(mServer.getUrl(), InitialDownloader.getProvisioningUrl());
    }

    @Test
    public void reprovisionFetchesTheCloudsChanges() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        // Only the account's title changes, so a fresh download is the only way the new value can
        // appear.
        editCloudData("<title>Alice</title>", "<title>Alice Smith</title>");

        // the forms' reprovision action
        Action action = Action.inflate(Json.parse("{\"type\": \"reprovision\"}"));
        assertTrue(action instanceof ReprovisionAction);
        action.perform(null);
        CloudLogin.idle(1500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reprovisioning_success), ShadowToast.getTextOfLatestToast());
        // The registered account now carries the edited title, which proves the data was fetched
        // again rather than reused.
        assertEquals("Alice Smith", Instance.Registration.getAccount("alice").getString("title"));
        assertTrue(CloudphoneApplication.instance().isProvisioned());
    }

    @Test
    public void reprovisionWithChangedPasswordFailsAndKeepsAccounts() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        // The served password no longer matches the one the app logged in with, so the reprovision
        // request should be refused.
        editCloudData("password=\"alice-secret\"", "password=\"changed\"");

        CloudphoneApplication.instance().reprovision();
        CloudLogin.idle(1500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reprovisioning_fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(Instance.Registration.getAccount("alice"));
        // A failed reprovision leaves the existing account and the provisioned state untouched.
        assertTrue(CloudphoneApplication.instance().isProvisioned());
    }
}
