/*
 * Downloads and parses the XML document at a stored URL string, sending a fixed User-Agent.
 * downloadXml turns the string into a URL with getProviderUrl, open fetches it and follows
 * redirects, and Xml.parse reads the resulting stream. Any failure is logged and becomes a null
 * result instead of an exception.
 */
package cz.dorvezo.util;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ProviderContentDownloader {
    private static final Log LOG = new Log(ProviderContentDownloader.class);
    private String mUrl;
    private final String mUserAgent;

    public ProviderContentDownloader(String url, String userAgent) {
        mUrl = url;
        mUserAgent = userAgent;
    }

    @Nullable
    private InputStream open(@Nullable URL url) {
        // A malformed provider URL reaches here as null and yields no stream.
        if (url == null) {
            return null;
        }
        try {
            // Each pass opens a new connection to the current url, and only a 200 or a failure
            // ends the loop.
            while (true) {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("User-Agent", mUserAgent);
                // Both timeouts are in milliseconds: 10 s per read and 15 s to connect.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.connect();

                int responseCode = connection.getResponseCode();
                // Only a 200 returns the body stream, which the caller must close. A 301, 302 or
                // 303 that still arrives is followed by hand: url becomes the Location header and
                // the loop runs again. Any other status is logged and gives null.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // OK
                    return connection.getInputStream();
                } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    // redirect
                    url = new URL(connection.getHeaderField("Location"));
                } else {
                    LOG.warning("HTTP %d while downloading URL <%s>", responseCode, url);
                    return null;
                }
            }
        }
        catch (Exception e) {
            // This logs the last URL tried, which may be a redirect target rather than mUrl.
            LOG.warning("Failed to download URL <%s>: %s", url, e);
            return null;
        }
    }

    @Nullable
    public URL getProviderUrl() {
        try {
            // The string is parsed again on every call.
            return new URL(mUrl);
        }
        catch (MalformedURLException e) {
            LOG.warning("Malformed URL: %s", mUrl);
            return null;
        }
    }

    @AnyThread
    public Xml downloadXml() {
        // try-with-resources closes the stream after parsing, and a null resource is allowed and
        // skipped.
        try (InputStream stream = open(getProviderUrl())) {
            if (stream == null) {
                return null;
            }

            return Xml.parse(stream);
        }
        catch (Exception e) {
            LOG.warning("Failed to download XML <%s>: %s", mUrl, e);
            return null;
        }
    }

    public String getUrl() {
        return mUrl;
    }

}
