/*
 * Forwards page navigation and load events from the WebView to a Listener supplied at
 * construction, without acting on them itself.
 */
package cz.dorvezo.softphone.jitsi;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TogetherWebViewClient extends WebViewClient {

	private Listener mListener;

	public TogetherWebViewClient(Listener listener) {
		super();
		mListener = listener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The listener is only notified; the return value comes from the default WebViewClient, so
		// the listener cannot block a load.
		mListener.shouldOverrideUrlLoading(view, url);
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mListener.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mListener.onPageFinished(view, url);
	}

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface Listener {
		void shouldOverrideUrlLoading(WebView view, String url);

		void onPageStarted(WebView view, String url, Bitmap favicon);

		void onPageFinished(WebView view, String url);
	}
}
