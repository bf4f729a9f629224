/*
 * Drives the login download: startProvisioning shows progress and starts InitialDownloader, which
 * reports back through onProvisioningDownloaded or onProvisioningFailed. When the global
 * provisioning names a themeUrl, a ThemeDownloader fetches that theme before finishProvisioning
 * hands both provisionings to the login context and opens the base screen; without a themeUrl this
 * step is skipped. If the theme download meets a certificate it cannot verify, a dialog asks the
 * user: one answer retries the download, the other finishes with the built-in theme. Subclasses
 * supply the progress and error display.
 */
package cz.dorvezo.cloudsoftphone;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Application;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContext;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContextInterface;
import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.util.ViewUtil;

/**
 * Downloads the cloud provisioning for a cloud account, then the theme it names, hands both to the app
 * and opens its base screen.
 */
public abstract class LoginActivityBase extends InitialActivityBase implements InitialDownloader.Listener {
    private static final Log LOG = new Log(LoginActivityBase.class);

    protected InitialDownloader mDownloader;
    private ThemeDownloader mThemeDownloader;
    /**
     * True while the certificate dialog is up; completion reports are ignored during that time.
     */
    private boolean mCertificateAlertShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A login context that is already set is kept; a new one is created only when none exists.
        if (mLoginContext == null)
            mLoginContext = new CloudphoneContextInterface();
        mDownloader = new InitialDownloader(this);
    }

    public boolean isDownloadingProvisioning() {
        // The theme phase counts as well: mThemeDownloader stays non-null from its start until
        // completion, so a second submit during the theme download is refused.
        return (mDownloader != null && mDownloader.isDownloading()) || mThemeDownloader != null;
    }

    protected void startProvisioning(CloudAccount account) {
        LOG.info("Logging in as %s", account.toSafeString());
        onProgress(true);
        mDownloader.download(account);
    }

    @Override
    public void onProvisioningDownloaded(Xml extProv, Xml extGlobalProv) {
        String themeUrl = extGlobalProv != null ? extGlobalProv.getChildValue("themeUrl") : null;
        if (TextUtils.isEmpty(themeUrl)) {
            finishProvisioning(extProv, extGlobalProv);
            return;
        }
        // Any earlier theme zip is removed first, so a failed download leaves no zip at that path.
        CloudphoneContext.getDownloadedThemeZip().delete();
        mThemeDownloader = new ThemeDownloader();
        mThemeDownloader.setProgressCallback(this::onThemeProgress);
        // Completion goes on to finishProvisioning whether or not the download succeeded, so a
        // theme problem does not stop the login.
        ThemeDownloader.CompletionCallback completion = success -> {
            // the theme server's certificate is in question: the user's answer goes on
            if (mCertificateAlertShown)
                return;
            mThemeDownloader = null;
            if (!success)
                LOG.warning("Theme download failed, using the built-in theme");
            finishProvisioning(extProv, extGlobalProv);
        };
        mThemeDownloader.setCompletionCallback(completion);
        mThemeDownloader.setCertificateListener((exceptionListener, peer, certificate) -> {
            mCertificateAlertShown = true;
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.certificate_invalid_title)
                    .setMessage(AndroidUtil.getString(R.string.certificate_invalid, peer))
                    .setCancelable(false)
                    .setNegativeButton(R.string.certificate_invalid_abort,
                            (abortDialog, which) -> {
                                // The flag is cleared before the callback is called, because the
                                // callback would otherwise return without finishing.
                                mCertificateAlertShown = false;
                                completion.onDownloadComplete(false);
                            })
                    .setPositiveButton(R.string.certificate_invalid_trust,
                            (trustDialog, which) -> {
                                // Trusting stores the certificate exception and starts the same
                                // download again; that download's own completion then finishes the
                                // login.
                                exceptionListener.addCertificateException(peer, certificate);
                                mCertificateAlertShown = false;
                                mThemeDownloader.downloadTheme(themeUrl, 0);
                            })
                    .create();
            ViewUtil.setDialogShowListener(dialog);
            dialog.show();
        });
        mThemeDownloader.downloadTheme(themeUrl, 0);
    }

    private void finishProvisioning(Xml extProv, Xml extGlobalProv) {
        // The provisionings reach the login context before the base screen starts, and this screen
        // then finishes.
        mLoginContext.onProvisioned(extProv, extGlobalProv);
        onProgress(false);
        Application.startBaseUI(this);
        finish();
    }

    @Override
    public void onProvisioningFailed(String message, boolean wrongCredentials) {
        // Progress is turned off before the error shows; in LoginActivity this re-enables the
        // inputs.
        onProgress(false);
        showError(message, wrongCredentials);
    }

    @Override
    protected void onDestroy() {
        // Downloads are cancelled only when the activity is really finishing. When isFinishing is
        // false, as on recreation after a configuration change, they keep running.
        if (isFinishing()) {
            mDownloader.cancel();
            if (mThemeDownloader != null)
                mThemeDownloader.cancel();
        }
        super.onDestroy();
    }

    /** Shows or hides the progress of the download. */
    protected abstract void onProgress(boolean inProgress);

    /**
     * Does nothing by default; LoginActivity overrides it to show its status row.
     */
    protected void onThemeProgress(int progress) {
    }

    /** Shows why the login failed. */
    protected abstract void showError(String message, boolean wrongCredentials);
}
