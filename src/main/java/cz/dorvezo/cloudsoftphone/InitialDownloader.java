/*
 * Posts a cloud account's id, credentials and app details as a URL-encoded form to the configured
 * provisioning URL on a background thread. A 200 reply is parsed as XML and stamped with the cloud
 * credentials, and the outcome reaches the Listener through AndroidUtil.handler. mThread marks the
 * current download: download cancels any earlier one, cancel clears it, and a result is delivered
 * only if its own thread is still current. Each step is also logged with a timestamp into mLog,
 * which getLog returns.
 */
package cz.dorvezo.cloudsoftphone;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Util;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.util.CampaignUtil;

import com.rentavel.app.android.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Downloads the cloud provisioning (accounts and settings) for a cloud id, username and password.
 * <p>
 * The provisioning web service is reached at the URL kept in the "provisioning_url" shared preference
 * ({@link #PREFERENCES}); by default a service on this machine.
 * The service answers 200 with {@code <provisioning>} holding {@code <account>} elements and a {@code <settings>}
 * element, 401/403 for wrong credentials and 404 for an unknown cloud id.
 */
public class InitialDownloader {
    private static final Log LOG = new Log(InitialDownloader.class);

    public static final String PREFERENCES = "cloud_provisioning";
    public static final String KEY_URL = "provisioning_url";
    public static final String DEFAULT_URL = "http://localhost:8086/provisioning";

    public interface Listener {
        /** The provisioning arrived: the whole document and its global settings part. */
        void onProvisioningDownloaded(Xml extProv, Xml extGlobalProv);

        /** It failed; {@code wrongCredentials} when the service refused the cloud id, username or password. */
        void onProvisioningFailed(String message, boolean wrongCredentials);
    }

    private final Listener mListener;
    private final StringBuilder mLog = new StringBuilder();
    /**
     * Volatile because it is written on the caller's thread and read and cleared in the posted
     * runnable.
     */
    private volatile Thread mThread;

    public InitialDownloader(Listener listener) {
        mListener = listener;
    }

    public static String getProvisioningUrl() {
        return AndroidUtil.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_URL, DEFAULT_URL);
    }

    public boolean isDownloading() {
        return mThread != null;
    }

    /** Starts the download in the background; the listener is called on the main thread. */
    public void download(CloudAccount account) {
        // Clearing the old thread first means its later result fails the identity check in run and
        // is dropped.
        cancel();
        Thread thread = new Thread(() -> run(account), "InitialDownloader");
        mThread = thread;
        thread.start();
    }

    public void cancel() {
        Thread thread = mThread;
        mThread = null;
        // A stale result is discarded by the check in run, whether or not the interrupt stops the
        // connection.
        if (thread != null)
            thread.interrupt();
    }

    /** What happened during the downloads so far, for the error log screen. */
    public String getLog() {
        synchronized (mLog) {
            return mLog.toString();
        }
    }

    private void log(String format, Object... args) {
        String line = String.format(Locale.ROOT, format, args);
        LOG.info(line);
        synchronized (mLog) {
            // A new formatter is made on every call, since SimpleDateFormat is not thread-safe.
            mLog.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date()))
                    .append(' ').append(line).append('\n');
        }
    }

    private void run(CloudAccount account) {
        // Kept so the posted runnable can tell whether this run is still the current download.
        final Thread self = Thread.currentThread();
        String url = getProvisioningUrl();
        Xml result = null;
        String error = null;
        boolean wrongCredentials = false;
        HttpURLConnection connection = null;
        try {
            log("Downloading provisioning for %s from %s", account.toSafeString(), url);
            Uri.Builder form = new Uri.Builder()
                    .appendQueryParameter("cloud_id", account.getFullCloudId())
                    .appendQueryParameter("username", Util.coalesce(account.getUsername(), ""))
                    .appendQueryParameter("password", Util.coalesce(account.getPassword(), ""))
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("app", BuildConfig.APPLICATION_ID)
                    .appendQueryParameter("version", BuildConfig.VERSION_NAME);
            // The campaign parameter is sent only when a tracking URL is set.
            if (!TextUtils.isEmpty(CampaignUtil.getCampaignTrackingUrl()))
                form.appendQueryParameter("campaign", CampaignUtil.getCampaignTrackingUrl());
            // The encoded query, such as "cloud_id=...&username=...", with values percent-encoded,
            // becomes the POST body.
            byte[] body = form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 15 s, and each read may wait up to 30 s.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }

            int code = connection.getResponseCode();
            // For codes of 400 and above the body comes from the error stream, which can be null
            // and then reads as "".
            InputStream stream = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = stream == null ? "" : Util.readString(stream);
            log("Response %d, %d bytes", code, text.length());

            if (code == HttpURLConnection.HTTP_OK) {
                result = Xml.parse(text);
                // A 200 reply counts only if it parses and its root is named provisioning;
                // otherwise it becomes an error.
                if (result == null || !"provisioning".equals(result.getName())) {
                    error = "Invalid provisioning received";
                    result = null;
                }
            } else {
                // Only 401, 403 and 404 count as refused credentials. For a 500 with an empty
                // body, the message is "HTTP 500" and wrongCredentials is false.
                wrongCredentials = code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_NOT_FOUND;
                error = TextUtils.isEmpty(text.trim()) ? "HTTP " + code : text.trim();
            }
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure becomes a failure message, using the exception's toString
            // when it has no message.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            if (connection != null)
                connection.disconnect();
        }

        if (error != null)
            log("Provisioning failed: %s", error);

        if (result != null) {
            // the app keeps the cloud credentials with the accounts (see CloudphoneDeeplinkRouter)
            result.replaceChild("provCode", account.getFullCloudId());
            // Accounts without an id are numbered by their position among account elements. If the
            // first has an id and the second has none, the second becomes "cloud2".
            int index = 0;
            for (Xml child : result.getChildren()) {
                if ("account".equals(child.getName())) {
                    index++;
                    if (TextUtils.isEmpty(child.getAttribute("id")))
                        child.setAttribute("id", "cloud" + index);
                    child.replaceChild("cloud_username", account.getUsername());
                    child.replaceChild("cloud_password", account.getPassword());
                }
            }
        }

        final Xml provisioning = result;
        final String message = error;
        final boolean refused = wrongCredentials;
        AndroidUtil.handler.post(() -> {
            // A cancel or a newer download changed mThread, so this result is not delivered.
            if (mThread != self)
                return; // cancelled
            // Cleared before the listener runs, so isDownloading is false inside it and the
            // listener may start a new download.
            mThread = null;
            if (provisioning != null)
                mListener.onProvisioningDownloaded(provisioning, provisioning.getChild("settings"));
            else
                mListener.onProvisioningFailed(message, refused);
        });
    }

}
