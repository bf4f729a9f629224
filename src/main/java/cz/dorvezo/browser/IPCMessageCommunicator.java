package cz.dorvezo.browser;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.widget.WebView;

import java.security.SecureRandom;

/**
 * This class is responsible for sending messages to the page loaded in a WebView
 * through the middle-ware (the object which is in-charge of sending / receiving messages).
 */
public class IPCMessageCommunicator {
	private static final Log LOG = new Log(IPCMessageCommunicator.class);
	/**
	 * 62 characters over 8 positions give 62^8, about 2.2 × 10^14, possible ids.
	 */
	private static final String ID_ALLOWED_CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final int ID_LENGTH = 8;
	public static final String PROTOCOL_VERSION = "0.1";

	/** The web view the messages are sent to */
	private WebView mWebView;

	/** The name of the window object connected to the middle-ware, used to build
	 * the script that delivers the messages in the WebView */
	private String mWindowHandle;

	/**
	 * Builds an {@link IPCMessageCommunicator} which lets mWebView exchange messages with the middle-ware.
	 *
	 * @param webView The object to make a connection with.
	 * @param windowHandle This is the name of the object representing the window.
	 */
	public IPCMessageCommunicator(WebView webView, String windowHandle) {
		mWebView = webView;
		mWindowHandle = windowHandle;
	}

	/**
	 * Builds up the skeleton of a reply message.
	 * @param requestMessage This is the message which should be replied, required because the reply-id would be fetched from there.
	 * @return The incomplete reply message, with the reply-id extracted from the requestMessage and few other attributes included.
	 */
	protected Json.Dict buildBaseReply(Json.Dict requestMessage) {
		Json.Dict message = buildBaseMessage();
		String id = getRequestId(requestMessage);
		if (id == null) {
			LOG.error("Unable to find the id attribute from Incoming Message: %s", requestMessage.toString(false));
		}
		// A request without an id still gets a well-formed reply, but with a random replyTo the
		// page cannot match to its request.
		message.put("replyTo", id == null ? generateMessageId() : id);

		return message;
	}

	/**
	 * Builds the skeleton of every message we reply or send to the middle-ware.
	 * @return The base message with few attributes included, among them the protocol version.
	 */
	protected Json.Dict buildBaseMessage() {
		Json.Dict message = new Json.Dict();
		message.put("target", "client");
		// The string "null", not JSON null. buildBaseReply overwrites it.
		message.put("replyTo", "null");
		message.put("expectReply", false);
		message.put("protocolVersion", PROTOCOL_VERSION);
		message.put("host", "android");
		message.put("id", generateMessageId());

		return message;
	}

	/**
	 * Generates a random alpha-numeric identification, used to identify messages.
	 * @return The generated random Id, used in the message fields `id` or `replyTo`.
	 */
	private String generateMessageId() {
		// A new SecureRandom is created for every id.
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(ID_LENGTH);
		for (int i = 0; i < ID_LENGTH; i++) {
			sb.append(ID_ALLOWED_CHARACTERS.charAt(random.nextInt(ID_ALLOWED_CHARACTERS.length())));
		}

		return sb.toString();
	}

	/**
	 * Fetches the id of a request message, which is used as the reply-id of the reply to the request.
	 * @param requestMessage This is the message which is expecting to get replied.
	 * @return The id fetched out of the request message, or null if there is none.
	 */
	private String getRequestId(Json.Dict requestMessage) {
		if (requestMessage.containsKey("id")) {
			return requestMessage.get("id").asString();
		} else {
			LOG.error("Request without an id?");
		}
		return null;
	}

	/**
	 * Builds the reply to an incoming hello request message.
	 * @param requestMessage This argument is incoming hello request message which is emitted from the JavaScript using middle-ware interface.
	 * @return The reply message.
	 */
	protected Json.Dict buildHelloResponse(Json.Dict requestMessage) {
		Json.Dict message = buildBaseReply(requestMessage);

		// The reply echoes the request's type.
		String type = requestMessage.get("type").asString();
		message.put("type", type);
		return message;
	}

	/**
	 * This method sends a message as a `string` to the middle-ware interface, where it is parsed into an `object` for the `JavaScript` peer.
	 * @param message This argument is any document we want to send over to the JavaScript side and this method would send it through middle-ware.
	 */
	protected void sendMessage(String message) {
		// Escape the text for the single-quoted JavaScript string literal.
		String escaped = message.replace("\\", "\\\\").replace("'", "\\'");
		// Backslashes are escaped before quotes, so the quote escapes are not doubled. For example
		// {"a":"x'y"} becomes {"a":"x\'y"}, and JSON.parse receives the original text.
		String window = String.format("window.%1$s.messageChannel.port1.postMessage(JSON.parse('%2$s'));;",
				mWindowHandle, escaped);
		mWebView.evaluateJavascript(window, null);
	}

	/**
	 * Encapsulate key-value pairs in a Json document to build a reply message and send it to the JavaScript.
	 * @param request This is the request message from the JavaScript which is being replied to.
	 * @param type This is the key under which the params are put into the message.
	 * @param params This is the json array that is added to the message to be sent to middle-ware by sendMessage().
	 */
	public void sendMessage(Json.Dict request, String type, Json.Array params) {
		Json.Dict message = buildBaseReply(request);
		// The reply echoes the request's type and carries the payload under the given key, such as
		// "contacts".
		message.put("type", request.get("type").asString());
		message.put(type, params);
		// Compact serialization.
		sendMessage(message.toString(false));
	}

	/**
	 * This is a message sender, made for replying hello request, it takes the hello request message as the argument
	 * sends the corresponding response to the attached WebView.
	 * @param hello This argument is incoming hello request message which is emitted from the JavaScript using middle-ware interface.
	 */
	public void sendHelloResponse(Json.Dict hello) {
		Json.Dict response = buildHelloResponse(hello);
		sendMessage(response.toString(false));
	}
}
