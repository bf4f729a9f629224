package cz.dorvezo.cloudsoftphone;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Pointer;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ThemeDownloader extends Pointer implements Certificate.CertificateExceptionListener {

    public interface CompletionCallback {
        void onDownloadComplete(boolean success);
    }

    public interface ProgressCallback {
        void onDownloadProgress(int progress);
    }

    protected CompletionCallback mCompletionCallback;
    protected ProgressCallback mProgressCallback;
    protected Certificate.VerificationFailedListener mCertificateListener;

    private static final Log LOG = new Log(ThemeDownloader.class);

    private final Map<String, String> mCertificateExceptions = new HashMap<>();
    private volatile Thread mThread;

    @JNI
    private void construct() {
        // nothing to set up: a downloader starts without certificate exceptions
    }

    public ThemeDownloader() {
        construct();
    }

    @JNI
    public void cancel() {
        Thread thread = mThread;
        mThread = null;
        if (thread != null)
            thread.interrupt();
    }

    @JNI
    private void onDownloadComplete(boolean success){
        if(mCompletionCallback != null)
            mCompletionCallback.onDownloadComplete(success);
    }

    @JNI
    private void onDownloadProgress(int progress){
        if(mProgressCallback != null)
            mProgressCallback.onDownloadProgress(progress);
    }

    @JNI
    public void onCertificateVerificationFailed(String peer, String certificate) {
        if (mCertificateListener != null) {
            mCertificateListener.onCertificateVerificationFailed(this, peer, certificate);
        }
    }

    public void setCompletionCallback(CompletionCallback completionCallback) {
        mCompletionCallback = completionCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        mProgressCallback = progressCallback;
    }

    public void setCertificateListener(Certificate.VerificationFailedListener certificateListener) {
        mCertificateListener = certificateListener;
    }


    /** Downloads the theme ZIP at the URL to {@link CloudphoneContext#getDownloadedThemeZip()}; mode 1 keeps a complete earlier download. */
    @JNI
    public void downloadTheme(String url, int mode) {
        cancel();
        File target = CloudphoneContext.getDownloadedThemeZip();
        if (mode == 1 && target.isFile()) {
            AndroidUtil.handler.post(() -> onDownloadComplete(true));
            return;
        }
        Thread thread = new Thread(() -> download(url, target), "ThemeDownloader");
        mThread = thread;
        thread.start();
    }

    private void download(String url, File target) {
        Thread self = Thread.currentThread();
        boolean success = false;
        File partial = new File(target.getPath() + "." + self.getId() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            String host = connection.getURL().getHost();
            String certificate;
            synchronized (mCertificateExceptions) {
                certificate = mCertificateExceptions.get(host);
            }
            String[] seen = new String[1];
            if (connection instanceof HttpsURLConnection && certificate != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(trusting(certificate));
                // the user trusted this host's certificate by its own name, which need not be the host's
                ((HttpsURLConnection) connection).setHostnameVerifier((hostname, session) -> true);
            } else if (connection instanceof HttpsURLConnection)
                ((HttpsURLConnection) connection).setSSLSocketFactory(noting(seen));
            try {
                connection.connect();
            } catch (SSLHandshakeException e) {
                String name = seen[0] != null ? seen[0] : host;
                AndroidUtil.handler.post(() -> onCertificateVerificationFailed(host, name));
                throw e;
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            long total = connection.getContentLength();
            long done = 0;
            int lastProgress = -1;
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (mThread != self)
                        throw new IOException("cancelled");
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        AndroidUtil.handler.post(() -> onDownloadProgress(progress));
                    }
                }
            }
            success = partial.renameTo(target);
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            LOG.warning("Theme download from %s failed: %s", url, e);
        } finally {
            if (connection != null)
                connection.disconnect();
            partial.delete();
        }
        final boolean result = success;
        AndroidUtil.handler.post(() -> {
            if (mThread != self)
                return;
            mThread = null;
            onDownloadComplete(result);
        });
    }

    /** Trusts a server whose certificate's subject holds the common name the user accepted. */
    private static SSLSocketFactory trusting(String certificate) throws GeneralSecurityException {
        TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("client certificates not accepted");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain == null || chain.length == 0 || !chain[0].getSubjectX500Principal().getName().contains("CN=" + certificate))
                    throw new CertificateException("certificate does not match the exception");
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{trustManager}, null);
        return context.getSocketFactory();
    }

    /** Trusts what the platform trusts, noting the common name of the server's certificate in seen[0]. */
    private static SSLSocketFactory noting(String[] seen) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
        TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platform.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                Matcher name = Pattern.compile("(?:^|,)CN=((?:\\\\.|[^,+\\\\])*)").matcher(chain[0].getSubjectX500Principal().getName());
                if (name.find())
                    seen[0] = name.group(1);
                platform.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return platform.getAcceptedIssuers();
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{trustManager}, null);
        return context.getSocketFactory();
    }

    @JNI
    @Override
    public void addCertificateException(String peer, String certificate) {
        String host = peer.replaceFirst("^[a-z]+://", "");
        int slash = host.indexOf('/');
        if (slash >= 0)
            host = host.substring(0, slash);
        synchronized (mCertificateExceptions) {
            mCertificateExceptions.put(host, certificate);
        }
    }
}
