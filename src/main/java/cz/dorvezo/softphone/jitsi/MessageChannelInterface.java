/*
 * Bridges the web page and native code. The object is registered in a WebView under a fixed
 * JavaScript name, a script loaded from the app's assets is injected into the page, and the page
 * calls onMessage with JSON strings. Each message's type field routes it to one Listener callback:
 * hello and token messages are posted to AndroidUtil.handler, while room join and leave notices
 * are delivered on the calling thread. Messages that arrive before a listener is set are dropped.
 */
package cz.dorvezo.softphone.jitsi;

import android.webkit.JavascriptInterface;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.widget.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class MessageChannelInterface {
	private static final Log LOG = new Log(MessageChannelInterface.class);
	public static final String JAVASCRIPT_INTERFACE_NAME = "AndroidInterface";

	private Listener mListener;

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public void addToWebView(WebView webView) {
		webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_NAME);
	}

	public static void injectScriptInto(WebView webView) {
		String template = loadScript("communicator.js");
		// Both format arguments are the same name, which TogetherMessageSender also passes to its
		// communicator superclass, so both sides use one channel name.
		String script = String.format(template, "Dorvezo", "Dorvezo");
		String code = "javascript:" + script;
		webView.evaluateJavascript(code, null);
	}

	/**
	 * Reads the asset line by line and appends a newline after each line. On a read failure it
	 * returns whatever text was read so far, possibly empty.
	 */
	public static String loadScript(String fileName) {
		StringBuilder script = new StringBuilder();
		try {
			InputStream inputStream = AndroidUtil.getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				script.append(line);
				script.append("\n");
			}
		} catch (IOException e) {
			// Ignore
		}

		return script.toString();
	}

	/**
	 * WebView calls JavaScript interface methods on one of its own background threads, not the UI
	 * thread.
	 */
	@JavascriptInterface
	public void onMessage(String message) {
		if (mListener == null)
			return;

		Json json = Json.parse(message);
		if (json == null) {
			LOG.warning("Could not parse message: %s", message);
			return;
		}

		Json.Dict received = json.asDict();
		// Types that match none of the four cases below are ignored silently.
		String type = received.get("type").asString();

		if (TogetherMessageSender.MessageType.HELLO.equalsIgnoreCase(type)) {
			AndroidUtil.handler.post(() -> {
				// changeThread is called on the handler's thread, before the listener uses the
				// dict there.
				received.changeThread();
				mListener.onHelloMessage(received);
			});
		} else if (TogetherMessageSender.MessageType.TOKEN.equalsIgnoreCase(type)) {
			AndroidUtil.handler.post(() -> {
				received.changeThread();
				mListener.onTokenMessage(received);
			});
		} else if (TogetherMessageSender.MessageType.JOINING_ROOM.equalsIgnoreCase(type)) {
			// Unlike hello and token, join and leave notices are not posted, so listeners see them
			// on the bridge's thread.
			mListener.onEnteringConference();
		} else if (TogetherMessageSender.MessageType.LEAVING_ROOM.equalsIgnoreCase(type)) {
			mListener.onLeavingConference();
		}
	}

	public interface Listener {
		void onHelloMessage(Json.Dict message);
		void onTokenMessage(Json.Dict message);
		void onEnteringConference();
		void onLeavingConference();
	}
}
