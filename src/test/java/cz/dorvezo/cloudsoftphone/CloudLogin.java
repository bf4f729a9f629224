package cz.dorvezo.cloudsoftphone;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cz.dorvezo.cloudprovisioning.ProvisioningServer;
import cz.dorvezo.cloudsoftphone.registration.WebRegistrationActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

/** Test helper: the provisioning service stand-in on a free port, and logging in through the real registration page and login screen. */
public final class CloudLogin {
    private CloudLogin() {
    }

    public static ProvisioningServer startServer() throws IOException {
        return startServer(new File(ProvisioningServer.DEFAULT_DATA));
    }

    public static ProvisioningServer startServer(File data) throws IOException {
        // Port 0 lets the system pick a free port. The server's address becomes the download URL,
        // so the app fetches its provisioning from this server.
        ProvisioningServer server = ProvisioningServer.start(0, data);
        // commit, not apply, so the address is on disk before the test goes on.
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
                // after() cannot throw a checked exception, so the failure is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Types the cloud id and password into the login form (opened as {@link #openLoginForm} does), submits and waits for the download. */
    public static LoginActivity login(String id, String password) throws IOException, InterruptedException {
        return submit(openLoginForm(), id, password);
    }

    public static LoginActivity submit(LoginActivity activity, String id, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.cloud_id)).setText(id);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.submit_container).performClick();
        waitForDownload(activity);
        return activity;
    }

    /** What a fresh install's launcher shows: the registration page. */
    public static WebRegistrationActivity openRegistrationPage() {
        // On a fresh install, launching LoginActivity starts the registration page, which is built
        // from the intent it started.
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return Robolectric.buildActivity(WebRegistrationActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** Opens the login form as a user does on a fresh install: the registration page's "Log in" link. */
    public static LoginActivity openLoginForm() throws IOException {
        WebRegistrationActivity page = openRegistrationPage();
        // The test web view renders nothing, so the page's HTML is fetched directly and its
        // "login" link followed.
        tapLink(page, fetch(shadowOf((WebView) page.getContentView()).getLastLoadedUrl(), null), "login");
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** What the page's web view gets from the address: a GET, or a POST of the form fields when there are some. */
    public static String fetch(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput turns the request into a POST.
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A status of 400 or more has its body on the error stream. getInputStream would throw for
        // it.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page in the web view goes to the address of its link with that id, as a tap on it does. */
    public static void tapLink(WebRegistrationActivity page, String html, String id) {
        // The pattern needs id right before href, with one space between them. Any other attribute
        // order is not found.
        Matcher link = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
        assertTrue(html, link.find());
        // The href arrives HTML-escaped, so &amp; is turned back into & before parsing.
        Uri uri = Uri.parse(link.group(1).replace("&amp;", "&"));
        WebView web = (WebView) page.getContentView();
        // The address goes through the page's own WebViewClient, as it does on a tap, so the page
        // decides where the link leads.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        });
    }

    /** Waits until the download ends, or the login asks the user something (a dialog shows). */
    public static void waitForDownload(LoginActivity activity) throws InterruptedException {
        // A showing dialog ends the wait too, because the download then waits for the user's
        // answer and would never end on its own.
        idleUntil(() -> !activity.isDownloadingProvisioning()
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10_000);
    }

    /** Runs what the background threads post to the main thread until the condition holds, for at most that long. */
    public static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Polls in 10 ms sleeps. millis counts only the sleeps, so time spent running tasks comes
        // on top. An unmet condition returns without failing, so callers assert afterwards.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 10) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last run, so work posted during the final sleep is done too.
        ShadowLooper.idleMainLooper();
    }

    /** Runs what the background threads posted to the main thread for about the given time. */
    public static void idle(long millis) throws InterruptedException {
        // Sleeps first, then runs tasks, in 25 ms steps. A millis of 0 or less does nothing.
        for (long t = 0; t < millis; t += 25) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Forgets the activities started so far. */
    public static void clearStarted() {
        // getNextStartedActivity removes each intent it returns, so the loop drains them all.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }
}
