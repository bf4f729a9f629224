/*
 * Builds and sends JSON messages from the app to the conferencing page, through a message
 * communicator bound to the WebView under the name the injected script uses. Replies to hello,
 * token and config messages are built from the received message by buildBaseReply. The leave
 * request starts from buildBaseMessage. Each message is serialized with toString(false) and passed
 * to sendMessage, and the hello reply also carries the account's cloudId.
 */
package cz.dorvezo.softphone.jitsi;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.browser.IPCMessageCommunicator;
import cz.dorvezo.widget.WebView;

public class TogetherMessageSender extends IPCMessageCommunicator {
	private static final Log LOG = new Log(TogetherMessageSender.class);
	/**
	 * Sent for all three preferred device types in the config reply.
	 */
	public static final String TYPE_DEFAULT = "default";
	/**
	 * cloudId parameter of the account in use.
	 */
	private String mCid;

	/**
	 * Builds messages for the conferencing component and sends them.
	 * @param cid cloudId parameter of the account in use.
	 * @param webView a {@link cz.dorvezo.widget.WebView} that displays the conferencing component.
	 */
	public TogetherMessageSender(String cid, WebView webView) {
		super(webView, "Dorvezo");
		mCid = cid;
	}

	/**
	 * Used to create valid config
	 */
	public enum DevicePerformanceProfile {
		LOW("low"),
		MID("mid"),
		HIGH("high");

		/**
		 * Lowercase value placed in the config message's performanceProfile field.
		 */
		public final String profile;

		DevicePerformanceProfile(String profile) {
			this.profile = profile;
		}
	}

	/**
	 * MessageChannelInterface matches incoming types case-insensitively. In these files, CONFIG
	 * and LEAVE ROOM are only sent, while JOINING ROOM and LEAVING ROOM are only matched on
	 * receipt.
	 */
	public interface MessageType {
		String HELLO = "HELLO";
		String JOINING_ROOM = "JOINING ROOM";
		String LEAVING_ROOM = "LEAVING ROOM";
		String TOKEN = "TOKEN";
		String CONFIG = "CONFIG";
		String LEAVE_ROOM = "LEAVE ROOM";
	}

	@Override
	protected Json.Dict buildHelloResponse(Json.Dict receivedMessage) {
		// Extends the superclass hello reply rather than replacing it, so its base fields are kept
		// and cloudId is added.
		Json.Dict dict = super.buildHelloResponse(receivedMessage);
		dict.put("cloudId", mCid);
		return dict;
	}

	private Json.Dict buildTokenRequestResponse(Json.Dict receivedMessage, String token) {
		Json.Dict dict = buildBaseReply(receivedMessage);
		dict.put("type", TogetherMessageSender.MessageType.TOKEN);
		dict.put("token", token);
		return dict;
	}

	private Json.Dict buildConfigResponse(Json.Dict receivedMessage) {
		Json.Dict dict = buildBaseReply(receivedMessage);
		dict.put("type", TogetherMessageSender.MessageType.CONFIG);
		dict.put("preferredCameraType", TogetherMessageSender.TYPE_DEFAULT);
		dict.put("preferredMicType", TogetherMessageSender.TYPE_DEFAULT);
		dict.put("preferredOutputType", TogetherMessageSender.TYPE_DEFAULT);

		return dict;
	}

	private Json.Dict buildLeaveRoomRequest() {
		Json.Dict dict = buildBaseMessage();
		dict.put("type", TogetherMessageSender.MessageType.LEAVE_ROOM);
		return dict;
	}

	public void sendTokenRequestResponse(Json.Dict receivedMessage, String token) {
		Json.Dict dict = buildTokenRequestResponse(receivedMessage, token);
		String messageStr = dict.toString(false);
		sendMessage(messageStr);
	}

	public void sendConfigMessage(Json.Dict receivedMessage, DevicePerformanceProfile profile) {
		Json.Dict dict = buildConfigResponse(receivedMessage);
		// performanceProfile is added here rather than in buildConfigResponse, so that builder
		// holds only the fixed device preferences.
		dict.put("performanceProfile", profile.profile);
		String messageStr = dict.toString(false);
		sendMessage(messageStr);
	}

	public void sendLeaveRoomRequest() {
		Json.Dict dict = buildLeaveRoomRequest();
		sendMessage(dict.toString(false));
	}
}
