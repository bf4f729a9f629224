/*
 * Hosts the cloud's web registration page in a WebView with JavaScript enabled. Web links load
 * inside the view. Any other link is checked as a cloud account: if it is one, it goes to
 * LoginActivity through a cloud-account router intent, and if not, it opens in another app. A
 * routed account with both a username and a password skips the page and goes straight to the
 * login. The WebView state is saved and restored across recreation, and Back walks the page
 * history first.
 */
package cz.dorvezo.cloudsoftphone.registration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.dorvezo.ali.Log;
import cz.dorvezo.cloudsoftphone.InitialActivityBase;
import cz.dorvezo.cloudsoftphone.InitialDownloader;
import cz.dorvezo.cloudsoftphone.InitialScreen;
import cz.dorvezo.cloudsoftphone.LoginActivity;
import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;
import cz.dorvezo.deeplink.Routes;
import cz.dorvezo.deeplink.entity.CloudAccount;

import java.net.URI;

/**
 * Shows the cloud's web registration page (an address that is a path lies on the provisioning service); the page ends by
 * opening a cloud account link (e.g. csc:user:password@cloudid), which is then logged in by {@link LoginActivity}.
 */
public class WebRegistrationActivity extends InitialActivityBase {
    private static final Log LOG = new Log(WebRegistrationActivity.class);

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (startIfProvisioned())
            return;

        CloudAccount routed = getRouterCloudAccount(getIntent());
        // An account that lacks a username or a password still shows the page.
        if (routed != null && routed.hasUsername() && routed.hasPassword()) {
            login(routed);
            return;
        }

        InitialScreen initialScreen = CloudphoneApplication.instance().getInitialScreen();
        mWebView = new cz.dorvezo.widget.WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onUrl(request.getUrl());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LOG.debug("Registration page %s", url);
            }
        });
        setContentView(mWebView);
        // A recreated activity restores its page and history instead of reloading. Otherwise the
        // registration address is resolved against the provisioning URL: a relative path replaces
        // the last path segment of that URL, and an absolute URL is used unchanged.
        if (savedInstanceState != null)
            mWebView.restoreState(savedInstanceState);
        else
            mWebView.loadUrl(URI.create(InitialDownloader.getProvisioningUrl()).resolve(initialScreen.webRegistrationUrl).toString());
    }

    /** Takes over links that are not web pages: a cloud account goes to the login (a whole one logs in), others go to the system. */
    private boolean onUrl(Uri uri) {
        String scheme = uri.getScheme();
        // Returning false lets the WebView load ordinary web pages itself.
        if ("http".equals(scheme) || "https".equals(scheme))
            return false;
        CloudAccount account = CloudAccount.parse(uri);
        if (account != null) {
            login(account);
        } else {
            // A link that no app can open throws; the exception is caught and logged, and the page
            // stays as it is.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (RuntimeException e) {
                LOG.warning("Cannot open %s: %s", uri, e);
            }
        }
        // Returning true stops the WebView from loading any non-web link itself.
        return true;
    }

    private void login(CloudAccount account) {
        startActivity(new Intent(this, LoginActivity.class)
                .setAction(Routes.ROUTER_ACTION_CLOUD_ACCOUNT)
                .putExtra(Routes.ROUTER_ACTION_CLOUD_ACCOUNT, account));
        // Finishing here means Back on the login screen does not return to the registration page.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mWebView is null when onCreate returned early, so only a view that was created saves its
        // state.
        if (mWebView != null)
            mWebView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }
}
