/*
 * Owns a single lazily created WebView that shows the conferencing page and moves it between two
 * host containers: a landing-page FrameLayout and an in-conference one. The page reports back
 * through a message channel. Entering a conference sets mInConference and starts TogetherActivity.
 * Leaving clears the flag and finishes the activity that hosts the in-conference container, and
 * removing that container puts the view back on the landing page. Replies to the page go through
 * mMessageSender, which exists only after the WebView is built. Stopping the service detaches and
 * destroys the view.
 */
package cz.dorvezo.softphone.jitsi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.injector.Injector;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.util.CloudIdHelpers;

/**
 * Keeps the one web view of the Together (web conferencing) page: on the conferencing tab's landing
 * page, and moved to the conference screen while a conference is in progress.
 */
public class ConferenceWebViewManager extends ServiceManager.RuntimeService implements TogetherConferenceStateProvider,
        MessageChannelInterface.Listener, TogetherWebViewClient.Listener, CloudIdHelpers.CloudIdConsumer {

    private static final Log LOG = new Log(ConferenceWebViewManager.class);

    private cz.dorvezo.widget.WebView mWebView;
    private TogetherMessageSender mMessageSender;
    private CloudIdHelpers.CloudIdProvider mCloudIdProvider;
    private boolean mInConference;
    private FrameLayout mLandingPageView;
    private FrameLayout mInConferenceView;

    public ConferenceWebViewManager() {
        // If no injector is available, nothing is injected here and only setProvider can supply a
        // cloud id provider.
        Injector injector = Injector.instance();
        if (injector != null)
            injector.inject(this);
    }

    @Override
    public void setProvider(CloudIdHelpers.CloudIdProvider provider) {
        mCloudIdProvider = provider;
    }

    /** The conferencing page: its UI host, or the management host of the old configuration. */
    private static String getConferencingUrl() {
        SoftphoneGuiContext cfg = SoftphoneGuiContext.instance();
        String host = cfg.conferencingUIHost.get();
        if (TextUtils.isEmpty(host))
            host = cfg.conferencingManagementHost.get();
        if (TextUtils.isEmpty(host))
            return null;
        String url = host.startsWith("http") ? host : "https://" + host;
        String region = cfg.conferencingRegion.get();
        return TextUtils.isEmpty(region) ? url : url + (url.contains("?") ? "&" : "?") + "region=" + region;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private cz.dorvezo.widget.WebView getWebView() {
        // Created once and reused. The channel is attached before the page loads so the page can
        // reach it. With no conferencing URL, a blank view is still returned.
        if (mWebView == null) {
            mWebView = new cz.dorvezo.widget.WebView(AndroidUtil.getContext());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            mWebView.setWebViewClient(new TogetherWebViewClient(this));
            mWebView.setWebChromeClient(new TogetherWebChromeClient());
            MessageChannelInterface channel = new MessageChannelInterface();
            channel.setListener(this);
            channel.addToWebView(mWebView);
            // The cloud id is read only when the view is built, so a provider set later does not
            // reach this sender.
            String cid = mCloudIdProvider != null ? mCloudIdProvider.getCloudId() : null;
            mMessageSender = new TogetherMessageSender(cid, mWebView);
            String url = getConferencingUrl();
            if (url != null)
                mWebView.loadUrl(url);
        }
        return mWebView;
    }

    private void attach(FrameLayout parent) {
        WebView webView = getWebView();
        if (webView.getParent() == parent)
            return;
        // A view can have only one parent, so it is removed from its current container before
        // being added to the new one.
        if (webView.getParent() instanceof ViewGroup)
            ((ViewGroup) webView.getParent()).removeView(webView);
        parent.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void detach(FrameLayout parent) {
        // The view is removed only from the container that actually holds it, so a late removal
        // call does not take it away from another container.
        if (mWebView != null && mWebView.getParent() == parent)
            parent.removeView(mWebView);
    }

    public void addLandingPageView(FrameLayout parent) {
        // The landing container is remembered even during a conference, so the view can return to
        // it afterwards.
        mLandingPageView = parent;
        if (!mInConference)
            attach(parent);
    }

    public void removeLandingPageView(FrameLayout parent) {
        detach(parent);
        if (mLandingPageView == parent)
            mLandingPageView = null;
    }

    public void addInConferenceView(FrameLayout parent) {
        mInConferenceView = parent;
        attach(parent);
    }

    public void removeInConferenceView(FrameLayout parent) {
        detach(parent);
        if (mInConferenceView == parent)
            mInConferenceView = null;
        // After the in-conference container goes away, the view moves back to the landing page if
        // one is still registered.
        if (mLandingPageView != null)
            attach(mLandingPageView);
    }

    @Override
    public boolean isInConference() {
        return mInConference;
    }

    /** Goes back in the page's history; in a conference, asks the page to leave it. */
    public boolean onBackPressed() {
        if (mWebView == null)
            return false;
        // During a conference, back is consumed and the page is asked to leave. The flag changes
        // only when the page reports leaving.
        if (mInConference) {
            mMessageSender.sendLeaveRoomRequest();
            return true;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    //region MessageChannelInterface.Listener
    @Override
    public void onHelloMessage(Json.Dict message) {
        // The hello reply is sent before the configuration message with the performance profile.
        mMessageSender.sendHelloResponse(message);
        mMessageSender.sendConfigMessage(message, TogetherUtil.getPerformanceProfile());
    }

    @Override
    public void onTokenMessage(Json.Dict message) {
        AccountXml account = Instance.Registration.getDefaultAccount();
        String token = account != null ? account.getString("conferencingToken") : null;
        // With no default account or no token, the page receives an empty string.
        mMessageSender.sendTokenRequestResponse(message, token != null ? token : "");
    }

    @Override
    public void onEnteringConference() {
        // Posted to the main handler so the flag change and the activity start run on that thread
        // whatever thread calls this. NEW_TASK is needed because the activity is started from the
        // application context.
        AndroidUtil.handler.post(() -> {
            mInConference = true;
            AndroidUtil.getContext().startActivity(new Intent(AndroidUtil.getContext(), TogetherActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    @Override
    public void onLeavingConference() {
        AndroidUtil.handler.post(() -> {
            mInConference = false;
            // The hosting activity is finished only if the in-conference container belongs to one.
            if (mInConferenceView != null && mInConferenceView.getContext() instanceof android.app.Activity)
                ((android.app.Activity) mInConferenceView.getContext()).finish();
        });
    }
    //endregion

    //region TogetherWebViewClient.Listener
    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        LOG.debug("Loading %s", url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Injected script does not survive navigation, so it is injected again at the start of
        // every page load.
        MessageChannelInterface.injectScriptInto(mWebView);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LOG.debug("Loaded %s", url);
    }
    //endregion

    @Override
    public void onServiceStopped() {
        // After this, the next getWebView call builds a new view and loads the page again.
        if (mWebView != null) {
            if (mWebView.getParent() instanceof ViewGroup)
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
