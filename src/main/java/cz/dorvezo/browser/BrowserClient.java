package cz.dorvezo.browser;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.R;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Conversions;
import cz.dorvezo.util.Util;

import java.io.File;

/**
 * Sends non-http URLs to an outside app and shows a progress dialog while a page loads. Replaces
 * failed main-frame loads with the themed error page.
 */
public class BrowserClient extends WebViewClient
{
    /**
     * Static, so it is shared by every client. It only decides whether onPageStarted shows the
     * progress dialog.
     */
    public static boolean sIsBrowserVisible = false;

    public static final String URL_ERROR_LOCAL_SSL = "file:///android_asset/defaults/sslErrorPage.html";
    public static final File PATH_ERROR_LOCAL = new File("html");
    /**
     * The error page is loaded as a data URL, so its URL contains this prefix. onPageFinished and
     * BrowserView use it to recognise the error page.
     */
    public static final String ERROR_PAGE_STARTS_WITH = "data:text/html;";
    public static final String LOCAL_ERROR_FILENAME = "browser_tab_web_error";
    /**
     * Placeholder in the themed error page, replaced by the registration error message.
     */
    public static final String ERROR_CUSTOM_MESSAGE = "%@";
    public static final String[] ERROR_LOCAL_FORMATS = { "htm", "html" };

    private static final Log LOG = new Log(BrowserClient.class);
    private final Context mContext;
    private ProgressDialog mLoading;
    private boolean mIsPageLoadedSuccessfully;
    private OnPageChangeListener mOnPageChangeListener;
    private Handler mErrorDelay;
    private SSLErrorHandler mSslErrorHandler;

    UrlLoadingCallback mUrlLoadingCallback;

    public BrowserClient(final Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Try to open in app browser.
        if (mUrlLoadingCallback != null && mUrlLoadingCallback.shouldOverrideUrlLoading(url)) {
            return true;
        }

        // Open it in another browser.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            Util.openUrl(mContext, url);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The registered handler gets the first chance. When it returns true it owns the proceed
        // or cancel decision.
        if (mSslErrorHandler != null) {
            if (mSslErrorHandler.onSslErrorReceived(handler, error)) {
                return;
            }
        }

        // The default WebViewClient handling cancels the load.
        super.onReceivedSslError(view, handler, error);
        return;
    }

    @Override
    public void onReceivedError(WebView view, final WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Don't load the error page for subresources or when the content is available in the cache/history.
        String errorDescription = null;
        CharSequence description = error.getDescription();
        if (description != null) {
            errorDescription = description.toString();
        }
        // Errors in subresources are ignored. A main-frame cache miss under the default cache mode
        // is also ignored.
        if (!request.isForMainFrame() || (!TextUtils.isEmpty(errorDescription) && shouldIgnorePageError(view, errorDescription))) {
            LOG.warning("Ignoring error \"%s\" while loading %s", errorDescription, request.getUrl());
            return;
        }

        loadErrorPage(view);
    }

    private boolean shouldIgnorePageError(WebView view, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            return false;
        }
        // Only an exact "net::ERR_CACHE_MISS" with LOAD_DEFAULT is ignored. A null view never
        // matches.
        return errorMessage.equals("net::ERR_CACHE_MISS") &&
            (view != null && view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageStarted();
        }

        // At most one dialog exists at a time, and only while the browser is visible. The dialog
        // can be cancelled by the user.
        if (mLoading == null && sIsBrowserVisible) {
            mLoading = ProgressDialog.show(mContext, null, Util.getFontSpannableString(mContext.getString(R.string.loading)), true, true);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This reads the flag set by the previous load before it is updated below. After a
        // failure, history is cleared so Back does not return to the error page.
        if (!mIsPageLoadedSuccessfully) {
            view.clearHistory();
        }

        // Consider onReceivedError to be failure.
        mIsPageLoadedSuccessfully = !url.contains(ERROR_PAGE_STARTS_WITH);

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageFinished();
        }

        // Dismissing can throw once the dialog's window is gone. It is caught so the cookie flush
        // still runs.
        try {
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
                mLoading = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes cookies to persistent storage after every finished page.
        CookieManager.getInstance().flush();
    }

    private void loadErrorPage(WebView view) {
        // The failing load is stopped before the error page replaces it.
        view.stopLoading();
        String html = Conversions.toString(Theme.instance().open(PATH_ERROR_LOCAL, LOCAL_ERROR_FILENAME, ERROR_LOCAL_FORMATS));

        // Without a themed error page nothing is loaded. The load is still marked failed and the
        // toast still shows.
        if (html != null) {
            if (html.contains(ERROR_CUSTOM_MESSAGE)) {
                html = html.replace(ERROR_CUSTOM_MESSAGE, Theme.getString("@login_registration_error_message"));
            }
            // Base64 means the HTML needs no URL escaping. The resulting URL begins with
            // "data:text/html;", which matches ERROR_PAGE_STARTS_WITH.
            String encodedCustomPageHtml = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
            view.loadData(encodedCustomPageHtml, "text/html", "base64");
        }

        // Makes the next onPageFinished clear the history.
        mIsPageLoadedSuccessfully = false;
        Toast.makeText(mContext, mContext.getString(R.string.error_loading_page), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the handler that gets the first chance to handle SSL errors.
     *
     * @param sslErrorHandler The handler that will handle SSL errors
     */
    public void setSslErrorHandler(SSLErrorHandler sslErrorHandler) {
        mSslErrorHandler = sslErrorHandler;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setUrlLoadingCallback(UrlLoadingCallback urlLoadingCallback) {
        mUrlLoadingCallback = urlLoadingCallback;
    }

    public interface UrlLoadingCallback {
        /**
         * Lets the callback take over the loading of the url.
         *
         * @param url the url selected to be loaded.
         * @return true if the url was handled and should not be loaded by the browser, false otherwise.
         */
        boolean shouldOverrideUrlLoading(String url);
    }

    public interface OnPageChangeListener {

        /**
         * Called when the page under load has started loading.
         */
        void onPageStarted();

        /**
         * Called when the page under load has finished loading.
         */
        void onPageFinished();
    }

    /**
     * An interface with which an ssl error, received in onReceivedSslError of the WebViewClient,
     * can be handled.
     */
    interface SSLErrorHandler {
        /**
         * Called upon ssl error, before the default onReceivedSslError handling.
         *
         * @param sslErrorHandler standard SSL error handler, which is provided upon onReceivedSslError.
         * @param error the SSL error that occurred.
         * @return true if the error was handled, false otherwise, so that the default onReceivedSslError
         *         handling takes place.
         */
        boolean onSslErrorReceived(SslErrorHandler sslErrorHandler, SslError error);
    }
}
