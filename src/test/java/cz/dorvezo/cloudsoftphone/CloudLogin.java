package cz.dorvezo.cloudsoftphone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cz.dorvezo.cloudprovisioning.ProvisioningServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

/** Test helper: the provisioning service stand-in on a free port, and logging in through the real login screen. */
public final class CloudLogin {
    private CloudLogin() {
    }

    public static ProvisioningServer startServer() throws IOException {
        return startServer(new File(ProvisioningServer.DEFAULT_DATA));
    }

    public static ProvisioningServer startServer(File data) throws IOException {
        ProvisioningServer server = ProvisioningServer.start(0, data);
        RuntimeEnvironment.getApplication().getSharedPreferences(InitialDownloader.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(InitialDownloader.KEY_URL, server.getUrl()).commit();
        return server;
    }

    /** Rule: the service stand-in of startServer() runs around each test. */
    public static final class Server extends ExternalResource {
        private ProvisioningServer mServer;

        public ProvisioningServer get() {
            return mServer;
        }

        @Override
        protected void before() throws IOException {
            mServer = startServer();
        }

        @Override
        protected void after() {
            try {
                mServer.stop();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Types the cloud id and password into the login screen, submits and waits for the download. */
    public static LoginActivity login(String id, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.cloud_id)).setText(id);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.submit_container).performClick();
        waitForDownload(activity);
        return activity;
    }

    public static void waitForDownload(LoginActivity activity) throws InterruptedException {
        idleUntil(() -> !activity.isDownloadingProvisioning(), 10_000);
    }

    /** Runs what the background threads post to the main thread until the condition holds, for at most that long. */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 10) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs what the background threads posted to the main thread for about the given time. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 25) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Forgets the activities started so far. */
    public static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }
}
