/*
 * A WebView that turns on JavaScript, zoom, DOM storage and compatibility-mode mixed content, and
 * optionally sets a custom user agent. Remote debugging is on for debug or test builds. Its
 * download listener loads PDFs into an in-app viewer sized to the screen, using the stored render
 * listener. Any other download goes to an ACTION_VIEW intent.
 */
package cz.dorvezo.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.SDK;
import cz.dorvezo.util.pdf_viewer.PdfViewer;
import cz.dorvezo.util.pdf_viewer.PdfViewerInterface;

public class WebView extends android.webkit.WebView implements WebViewLifecycle {

    public static final String MIME_PDF = "application/pdf";

    private PdfViewer.OnPdfRenderListener mOnPdfRenderListener;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // Allows us to change the user agent
        if (Instance.preferences != null) {
            String userAgent = GuiContext.instance().webUserAgent.get();
            if (!TextUtils.isEmpty(userAgent)) {
                settings.setUserAgentString(userAgent);
            }
        }

        settings.setAllowUniversalAccessFromFileURLs(false);
        // Allows the use of local storage
        settings.setDomStorageEnabled(true);
        // Enables mixed content
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        setFocusableInTouchMode(true);
        setFocusable(true);

        // This static setting applies to every WebView in the process, not just this one.
        setWebContentsDebuggingEnabled(shouldEnableWebViewDebugging());

        setDownloadListener(new DownloadListener() {
            // Each WebView's listener keeps one viewer. Every download releases the previous
            // viewer first, including non-PDF downloads.
            private PdfViewerInterface mPdfViewer;

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (mPdfViewer != null) mPdfViewer.release();
                if (MIME_PDF.equals(mimeType)) {
                    mPdfViewer = PdfViewer.create(WebView.this, new Size(AndroidUtil.getScreenWidth(), AndroidUtil.getScreenHeight()), null);
                    // The listener field is read at download time, so setting it after
                    // construction still affects later PDFs.
                    mPdfViewer.setListener(mOnPdfRenderListener);
                    mPdfViewer.loadPdf(url);
                } else {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }

    private boolean shouldEnableWebViewDebugging() {
        return SDK.debug ||
                Application.instance().isTestBuild() ||
                Application.instance().isTestProvisioning();
    }

    /**
     * Takes effect on the next PDF download; a viewer already created keeps its earlier listener.
     */
    public void setOnPdfRenderListener(PdfViewer.OnPdfRenderListener listener) {
        mOnPdfRenderListener = listener;
    }
}
