package cz.dorvezo.browser;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.qrcode.QRCodeUtils;
import cz.dorvezo.qrcode.QrScannerJsInterface;
import cz.dorvezo.util.ChromeClientHandler;
import cz.dorvezo.util.Conversions;
import cz.dorvezo.util.DOMPlayer;
import cz.dorvezo.util.FullScreenFragment;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;
import cz.dorvezo.util.WebFileDownloader;
import cz.dorvezo.widget.WebView;
import cz.dorvezo.widget.WebViewLifecycle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class BrowserView extends LinearLayout implements Listeners.OnNetworkChangeDetected, BrowserClient.SSLErrorHandler, BrowserClient.OnPageChangeListener, LifecycleEventObserver
{
	private static final Log LOG = new Log(BrowserView.class);

	private IPCMessageCommunicator mIpcMessageCommunicator;

	/** The origin of the page last given to {@link #loadUrl(String)}, the only one whose messages are answered */
	private String mIpcOrigin;

	private ChromeClientHandler mChromeClientHandler;

	/** The web view used to load pages */
	protected WebView mWebView;

	private View mProgressView;

	private Listener mListener;

	/** The time the webview was touched */
	private long mTimeTouched;

	/** Whether there is no internet connection; a touch then loads the base URL */
	boolean mNoInternetConnection = false;

	/** The last detected network */
    private Network mLastNetwork;

	private AlertDialog mDialog;

	private BrowserClient mBrowserClient;
    private DOMPlayer mWebPlayer;
	private LifecycleOwner mLifecycleOwner;
	private FullScreenFragment.FullScreenInterface mFullScreenInterface;

	public BrowserView(final Context context) {
		this(context, null);
	}

	public BrowserView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.browser_view, this);

		// Load resources
		Application.listeners.register(this);
		mWebView = findViewById(R.id.webView);
		mProgressView = findViewById(R.id.progress_view);

		mBrowserClient = new BrowserClient(context);
		mBrowserClient.setSslErrorHandler(this);
		mBrowserClient.setOnPageChangeListener(this);
		mWebView.setWebViewClient(mBrowserClient);

		// Custom user agent, if one is configured.
		if (Instance.preferences != null) {
			String defaultBrowserUA = GuiContext.instance().webUserAgent.get();
			if (!TextUtils.isEmpty(defaultBrowserUA))
				mWebView.getSettings().setUserAgentString(defaultBrowserUA);
		}

		// Windows.open support.
		mWebView.getSettings().setSupportMultipleWindows(true);
		// Java Script support
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Let JavaScript open windows
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// HTML5 videos support
		mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// Zooming support
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebPlayer = new DOMPlayer(mWebView);

		mWebView.setOnTouchListener((v, event) -> {

			// Save the time if action is down
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mTimeTouched = System.currentTimeMillis();
			} else if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - mTimeTouched >= ViewConfiguration.getTapTimeout()) {
				// If action is up, calculate how long the webview has been pressed
				// And if no internet connection, loads the default base url
				if (mNoInternetConnection && mListener != null) {
					mListener.onLoadBaseURL();
				}
			}

			return false;
		});

		// Allow to save files
		mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				Permission.fromStrings(Manifest.permission.WRITE_EXTERNAL_STORAGE).request((permission, status) -> {
					if (status.isGranted()) {
						downloadWebFile(url, contentDisposition, mimeType);
					}
				});
			} else downloadWebFile(url, contentDisposition, mimeType);
		});

		if (GuiContext.instance().allowIPCInCustomTab.get()) {
			mIpcMessageCommunicator = new IPCMessageCommunicator(mWebView, "IPC");
			// AndroidInterface receives the messages from the page, mIpcMessageCommunicator sends the replies.
			mWebView.addJavascriptInterface(this, "AndroidInterface");
		}
	}

	public WebViewLifecycle getWebViewLifecycle() {
		return mWebView;
	}

	public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
		mLifecycleOwner = lifecycleOwner;
		mLifecycleOwner.getLifecycle().addObserver(this);
		mChromeClientHandler = new ChromeClientHandler(mLifecycleOwner, new ClientHandlerCallback());
		mWebView.setWebChromeClient(mChromeClientHandler.getWebChromeClient());
		mWebView.addJavascriptInterface(
				new QrScannerJsInterface(lifecycleOwner, this::onQrCodeResult), "softphoneJsInterface");
	}

	@JavascriptInterface
	public void onMessage(final String jsonMessage) {
		// Handle the message on the main thread.
		AndroidUtil.handler.post(() -> {
			if (!GuiContext.instance().allowIPCInCustomTab.get() || mIpcOrigin == null
					|| !mIpcOrigin.equals(getOrigin(mWebView.getUrl()))) {
				return;
			}
			Json.Dict json = Json.parse(jsonMessage).asDict();
			String messageType = json.get("type").asString();
			if ("HELLO".equalsIgnoreCase(messageType)) {
				mIpcMessageCommunicator.sendHelloResponse(json);
			} else if ("REQUEST CONTACT".equalsIgnoreCase(messageType)) {
				Json.Array numbers = json.get("numbers").asArray();
				Json.Array matchedContacts = new Json.Array();
				for (Json number : numbers) {
					StreamParty party = new StreamParty(number.asString());
					party.match(null);
					Json.Dict contact = new Json.Dict();
					contact.put("name", (party.contactId != null || party.quickDialRecordId != null) ? party.displayName : "Unknown");
					contact.put("number", number.asString());
					matchedContacts.add(contact);
				}
				mIpcMessageCommunicator.sendMessage(json, "contacts", matchedContacts);
			}
		});
	}

	//Asks for the base URL again when the error page ('data:text/html;') is shown
	//and the previous network was none
	@Override
	public void onNetworkChangeDetected(final Network network) {
		if (mWebView != null && mWebView.getUrl().contains(BrowserClient.ERROR_PAGE_STARTS_WITH) &&
				mLastNetwork == Network.None && mListener != null) {
			mListener.onLoadBaseURL();
		}
		mLastNetwork = network;
	}

	@Override
	public void onPageStarted() {
		if (GuiContext.instance().allowIPCInCustomTab.get()) {
			String commBufScript = null;
			try {
				InputStream is = getContext().getAssets().open("communicator.js");
				commBufScript = String.format(Conversions.toString(is), "IPC", "IPC");
			} catch (IOException e) {
				LOG.fail("Failed to read communicator JavaScript: %s", e);
			}

			if (commBufScript != null) {
				String scriptRunner = "javascript:" + commBufScript;
				mWebView.evaluateJavascript(scriptRunner, null);
			}
		}
		updateViewVisibility(false);
	}

	@Override
	public void onPageFinished() {
		QRCodeUtils.injectSoftphoneScript(mWebView);
		updateViewVisibility(true);
	}

	@Override
	public boolean onSslErrorReceived(SslErrorHandler sslErrorHandler, SslError sslError) {
		if (mListener != null && mListener.isContainerAvailable()) {
			return false;
		}

		if (mDialog != null) {
			mDialog.dismiss();
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		builder.setNegativeButton(R.string.certificate_invalid_abort, (dialog, which) -> {
			dialog.dismiss();
			sslErrorHandler.cancel();
		});

		builder.setPositiveButton(R.string.certificate_invalid_trust, (dialog, which) -> {
			dialog.dismiss();
			sslErrorHandler.proceed();
		});

		builder.setTitle(R.string.certificate_invalid_title);
		builder.setMessage(AndroidUtil.getString(R.string.certificate_invalid, sslError.getUrl()));
		mDialog = builder.create();
		ViewUtil.setDialogShowListener(mDialog);
		mDialog.show();

		return true;
	}

	private void onQrCodeResult(Collection<String> qrCodes) {
		if (qrCodes.isEmpty()) {
			return;
		}

		QRCodeUtils.handleUrl(mWebView, qrCodes.stream().findFirst().get());
	}

	private void updateViewVisibility(final boolean html) {
		mWebView.setVisibility(html ? View.VISIBLE : View.GONE);
		mProgressView.setVisibility(html ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets which the loading of a url should be handled by the app or by an outside browser.
	 *
	 * @param urlLoadingCallback callback that signals the interception of the loading of a url.
	 */
	public void setUrlLoadingCallback(BrowserClient.UrlLoadingCallback urlLoadingCallback) {
		mBrowserClient.setUrlLoadingCallback(urlLoadingCallback);
	}

	/**
	 * Handles back pressed in order to navigate to previous
	 * urls.
	 *
	 * @return true if the back was handled in the web view,
	 * 		   false otherwise.
	 */
	public boolean handleBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Loads the specified url to the web view.
	 * @param url of the page
	 */
	public void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			mIpcOrigin = getOrigin(url);
			mWebView.loadUrl(url);
		}
	}

	/**
	 * @param url of a page
	 * @return the scheme, host and port of the url, or null if there is no url
	 */
	private static String getOrigin(String url) {
		if (url == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
	}

	/**
	 * Creates and cleans an URL.
	 * @param url that needs to be created
	 * @return a valid and accessible url for download
	 */
	private String createUrl(String url) {
		if (url.startsWith("blob:"))
			url = url.replaceFirst("blob:", "");
		return url;
	}

	/**
	 * Creates and cleans a file name.
	 * @param url of the file
	 * @param contentDisposition disposition of the downloaded file
	 * @param mimeType of the downloaded file
	 * @return Returns a clean and valid file name.
	 */
	private String createFileName(String url, String contentDisposition, String mimeType) {
		String name = "";

		for (String s : contentDisposition.split(";")) {
			if (s.trim().startsWith("filename=")) {
				name = s.trim().split("=")[1];
				break;
			}
		}

		// There is no filename=xxx.exe inside the disposition
		if (TextUtils.isEmpty(name))
			name = Uri.parse(url).getLastPathSegment();

		// There is no filename inside url
		if (TextUtils.isEmpty(name))
			name = URLUtil.guessFileName(url, contentDisposition, mimeType);

		// remove surrounding quotes
		if (name != null)
			name = name.replaceAll("^\"|\"$", "");

		return name;
	}

	/**
	 * Creates a url from and a file name and downloads it.
	 *
	 * @param url Url of the file
	 * @param contentDisposition disposition
	 * @param mimeType of a file
	 */
	private void downloadWebFile(String url, String contentDisposition, String mimeType) {
		String filename;

		url = createUrl(url);
		filename = createFileName(url, contentDisposition, mimeType);

		new WebFileDownloader(data -> {
			if (data == null) {
				AndroidUtil.toast(true, R.string.error_downloading_file);
				LOG.error("Cannot download file: \u201c%s", filename);
			}
		}).download(Uri.parse(url), filename, 4);

		// Prompt the user
		AndroidUtil.toast(true, R.string.downloading_file, filename);
	}

	/**
	 * Setter method for the BrowserView customisable listener.
	 * @param listener BrowserView.Listener interface.
	 */
	public void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
		switch (event) {
			case ON_PAUSE:
				mWebPlayer.pauseActivePlayback();
				break;
			case ON_DESTROY:
				Application.listeners.unregister(this);
				source.getLifecycle().removeObserver(this);
				break;
		}
	}

	/**
	 * Browser View Listener which is asked to load the default base URL
	 * and whether the browser is working inside a custom container.
	 */
	public interface Listener {

		/**
		 * @return true if a custom container is available; SSL errors are then left to the default handling.
		 */
		boolean isContainerAvailable();

		/**
		 * Called when the base URL should be loaded.
		 */
		void onLoadBaseURL();
	}

	public class ClientHandlerCallback implements ChromeClientHandler.ClientHandlerListener {

		@Override
		public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			final Context context = view.getContext();

			// If a href is available, open the url in an outside browser.
			final Message msg = view.getHandler().obtainMessage();
			view.requestFocusNodeHref(msg);
			final String url = msg.getData().getString("url", null);
			if (url != null) {
				Util.openUrl(context, url);
				return false;
			}

			// No fetched href url, we will load the opened url to the user browser.
			final BrowserClient browserClient = new BrowserClient(context);
			browserClient.mUrlLoadingCallback = s -> {
				Util.openUrl(context, s);
				return true;
			};

			final WebView webView = new WebView(context);
			webView.setWebViewClient(browserClient);

			// Push message.
			android.webkit.WebView.WebViewTransport transport = (android.webkit.WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(webView);
			resultMsg.sendToTarget();

			return true;
		}

		@Override
		public void onShowCustomView(View view) {
			if (mLifecycleOwner == null) {
				return;
			}
			mFullScreenInterface = FullScreenFragment.getFullScreen();
			mFullScreenInterface.showFullScreen(view, mLifecycleOwner, () -> {
				mWebView.onResume();
				mWebPlayer.play("video", 0);
			});
		}

		@Override
		public void onHideCustomView() {
			if (mFullScreenInterface == null) {
				return;
			}
			mFullScreenInterface.closeFullScreen();
			mFullScreenInterface = null;
		}
	}
}
