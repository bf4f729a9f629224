/*
 * Helpers for the softphone's call registry, where calls are grouped into conferences with string
 * ids. Most queries walk Instance.Calls.Conferences.list() and each group's getCalls(), then
 * filter calls by the state from Instance.Calls.getState. Others combine per-account AccountXml
 * settings with app-wide flags to decide feature levels, ZRTP behaviour, CRM links and early
 * media. The remaining methods change the registry by holding, splitting, joining or ending calls.
 * The hold-control and audio-routing checks depend on isInManagedCall, which inspects the telecom
 * ConnectionService.
 */
package cz.dorvezo.softphone.call.util;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.StreamAvailability;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.telecom.Connection;
import cz.dorvezo.libsoftphone.telecom.ConnectionService;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CallUtil {

	private static final Log LOG = new Log(CallUtil.class);

	/**
	 * Flattens every conference that list(accountId) returns for the account into one list, in
	 * conference order and then in call order within each conference.
	 */
	public static ArrayList<CallEvent> getCallEvents(String accountId) {
		ArrayList<CallEvent> list = new ArrayList<CallEvent>();
		for (final String conferenceId : Instance.Calls.Conferences.list(accountId)) {
			list.addAll(Arrays.asList(Instance.Calls.Conferences.getCalls(conferenceId)));
		}
		return list;
	}

	public static CallEvent getCurrentCall(String accountId) {
		// The first call of the first conference counts as current, so which call is current
		// depends only on the registry's ordering.
		final ArrayList<CallEvent> list = getCallEvents(accountId);
		return (list.isEmpty()) ? null : list.get(0);
	}

	public static CallEvent getCallById(final long callEventId) {
		// Ids of zero or below skip the search and give null; findCallEventById searches for any
		// id.
		if (callEventId > 0) {
			for (String conferenceId : Instance.Calls.Conferences.list()) {
				for (CallEvent callEvent : Instance.Calls.Conferences.getCalls(conferenceId)) {
					if (callEvent.getEventId() == callEventId) {
						return callEvent;
					}
				}
			}
		}

		return null;
	}

	/** A call is running if it is established or has incoming ringing. */
	public static CallEvent getRunningCallEvent() {
		// Conferences and calls are checked in registry order, and the first Established or
		// IncomingRinging match wins, even if later calls are also running.
		for (String conferenceId : Instance.Calls.Conferences.list()) {
			for (CallEvent callEvent : Instance.Calls.Conferences.getCalls(conferenceId)) {
				Call.State state = Instance.Calls.getState(callEvent);
				if (state == Call.State.Established || state == Call.State.IncomingRinging) {
					return callEvent;
				}
			}
		}
		return null;
	}

	public static CallEvent getErrorCallEvent() {
		for (String conferenceId : Instance.Calls.Conferences.list()) {
			for (CallEvent callEvent : Instance.Calls.Conferences.getCalls(conferenceId)) {
				if (Instance.Calls.getState(callEvent) == Call.State.Error) {
					return callEvent;
				}
			}
		}
		return null;
	}

	/**
	 * Counts conferences, not calls: the break stops at the first non-terminal call, so a group
	 * with three live calls adds 1.
	 */
	public static int getGroupsWithNonTerminalCallsCount() {
		int count = 0;
		for (String cid : Instance.Calls.Conferences.list()) {
			final CallEvent[] calls = Instance.Calls.Conferences.getCalls(cid);
			for (CallEvent call: calls) {
				if (!Instance.Calls.getState(call).isTerminal()) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	/**
	 * @return non terminal conferences other than the one where `callEvent` is.
	 */
	public static ArrayList<String> getAlternativeConferences(CallEvent callEvent) {
		// The group id is read before the early return, so it is looked up even when fewer than
		// two conferences exist and the result is empty anyway.
		String callEventGroupId = Instance.Calls.Conferences.get(callEvent);
		ArrayList<String> list = new ArrayList<>();
		if (Instance.Calls.Conferences.count() < 2) {
			return list;
		}

		for (String cid: Instance.Calls.Conferences.list()) {
			// The call's own group is excluded, and so are groups whose calls are all terminal.
			if (!callEventGroupId.equals(cid) && groupContainsCallInNonTerminalState(cid)) {
				list.add(cid);
			}
		}
		return list;
	}

	public static CallEvent getAlternativeNonTerminalCall(CallEvent callEvent) {
		for (String cid : Instance.Calls.Conferences.list()) {
			final CallEvent[] calls = Instance.Calls.Conferences.getCalls(cid);
			for (CallEvent call : calls) {
				// Matches by reference, not by event id, so another CallEvent object with the same
				// id would be returned as an alternative.
				if (call != callEvent && !Instance.Calls.getState(call).isTerminal()) {
					return call;
				}
			}
		}
		return null;
	}

	public static void join(String id, String remoteId) {
		// Null ids or joining a group with itself leave the registry unchanged.
		if (id == null || remoteId == null) {
			return;
		}
		if (id.equals(remoteId)) {
			return;
		}

		// Both member arrays are fetched before any move, so each loop works on the groups as they
		// were before the merge.
		final CallEvent[] remoteSet = Instance.Calls.Conferences.getCalls(remoteId);
		final CallEvent[] selfSet = Instance.Calls.Conferences.getCalls(id);
		final String newId = Instance.Calls.Conferences.generate("newConf");

		// Remote members go into the new conference first, then this group's members, and the
		// merged conference is made active afterwards.
		for (CallEvent conn : remoteSet) {
			Instance.Calls.Conferences.move(conn, newId);
		}
		for (CallEvent conn : selfSet) {
			Instance.Calls.Conferences.move(conn, newId);
		}

		Instance.Calls.Conferences.setActive(newId);
	}

	public static boolean noCallExist() {
		return Instance.Calls.Conferences.count() == 0;
	}

	public static boolean callUsesHDAudio(CallEvent callEvent) {
		final Call.MediaStatus mediaStatus = Instance.Calls.getMediaStatus(callEvent);

		// With no active audio in either direction the call is not HD; otherwise the payload
		// strings decide, as in isAudioCodecHdFromPayloads.
		if (mediaStatus.audio.incomingActive || mediaStatus.audio.outgoingActive) {
			return isAudioCodecHdFromPayloads(
					mediaStatus.audio.incomingPayloadNumber, mediaStatus.audio.outgoingPayloadNumber);
		} else {
			return false;
		}
	}

	/** Returns display name or, if not available, transport URI. */
	public static String getUserName(RemoteUser remoteUser) {
		// Falls back to the transport URI when the display name is null or empty.
		String displayName = remoteUser.getDisplayName();
		if (TextUtils.isEmpty(displayName)) {
			displayName = remoteUser.getTransportUri();
		}
		return displayName;
	}

	public static boolean isFullCallControl(String accountId) {
		return "full".equals(getCallFeatureLevel(accountId));
	}

	public static boolean isFullWithoutTransferCallControl(String accountId) {
		return "no_transfer".equals(getCallFeatureLevel(accountId));
	}

	public static boolean isConferenceAllowed(String accountId) {
		// Only the basic level rules out conferences, because full and no_transfer both allow
		// them.
		return isFullWithoutTransferCallControl(accountId) || isFullCallControl(accountId);
	}

	public static boolean isConference(CallEvent callEvent) {
		// A single call counts as a group of one, so only groups of two or more are conferences.
		return Instance.Calls.Conferences.getSize(callEvent) > 1;
	}

	public static void unholdFirst() {
		for (String conferenceId : Instance.Calls.Conferences.list()) {
			for (CallEvent callEvent : Instance.Calls.Conferences.getCalls(conferenceId)) {
				// Resumes only the first established call that is held locally; a call held only
				// by the remote side is left as it is.
				if (Instance.Calls.getState(callEvent) == Call.State.Established) {
					if (Instance.Calls.isHeld(callEvent).local == Call.HoldState.Held) {
						Instance.Calls.setHeld(callEvent, false);
						return;
					}
				}
			}
		}
	}

	public static int getMaxAllowedCalls(String accountId) {
		// Example: at basic level with the preference at 0, the result is 1; at full level with 0
		// the result is 0; with the preference at 3, every level gives 3.
		boolean callFeaturesEnabled = !"basic".equals(getCallFeatureLevel(accountId));
		int concurrentCallLimit = Instance.preferences.maxNumberOfConcurrentCalls.get();

		if (!callFeaturesEnabled && concurrentCallLimit == 0) {
			return 1;
		}
		return concurrentCallLimit;
	}

	public static boolean isZrtpCallerIdFeatureOn(CallEvent eventData) {
		final String accountId = eventData.getAccountId();
		// A call with no account id, or one whose account is not registered, has the feature off.
		if (accountId == null) {
			return false;
		}

		final AccountXml account = Instance.Registration.getAccount(accountId);
		if (account != null) {
			final String zrtpCallerIdFeatureSetting = account.getString("zrtpCallerIdFeature");
			// An empty or missing setting means on by default; otherwise only the exact value "1"
			// turns it on.
			if (!TextUtils.isEmpty(zrtpCallerIdFeatureSetting)) {
				return "1".equals(zrtpCallerIdFeatureSetting);
			}
			return true;
		}
		return false;
	}

	public static boolean isZrtpMitmInAccount(CallEvent callEvent) {
		return callEvent != null? isZrtpMitmInAccount(callEvent.getAccountId()): false;
	}

	public static boolean isZrtpMitmInAccount(String accountId) {
		final AccountXml account = Instance.Registration.getAccount(accountId);
		// Unlike the caller-id check, an account that cannot be found counts as having MITM
		// enabled.
		if (account == null) {
			return true;
		}

		return "1".equals(account.getString("zrtpMitm"));
	}


	public static void setHeld(CallEvent eventData, boolean value) {
		String conferenceId = Instance.Calls.Conferences.get(eventData);
		// Holding clears the active conference and resuming makes this conference active; then
		// every member of the group gets the same hold value.
		Instance.Calls.Conferences.setActive(value ? null : conferenceId);
		for (CallEvent member: Instance.Calls.Conferences.getCalls(conferenceId)) {
			Instance.Calls.setHeld(member, value);
		}
	}

	public static void split(final CallEvent call) {
		// The call is moved out of its group and then put on hold, so it does not keep audio
		// alongside the group it left.
		Instance.Calls.Conferences.split(call, false);
		Instance.Calls.setHeld(call, true);
	}

	public static void split(final String callGroup) {
		// Each member of the group is split off and held in turn, leaving all of them as separate
		// held calls.
		for (CallEvent call: Instance.Calls.Conferences.getCalls(callGroup)) {
			Instance.Calls.Conferences.split(call, false);
			Instance.Calls.setHeld(call, true);
		}
	}

	public static int getSipConferencesCount() {
		int sipConferencesCount = 0;
		for (String conferenceId : Instance.Calls.Conferences.list()) {
			CallEvent[] calls = Instance.Calls.Conferences.getCalls(conferenceId);
			// Ids whose call array is empty are listed but not counted.
			if (calls.length != 0) {
				sipConferencesCount++;
			}
		}
		return sipConferencesCount;
	}

	public static int getEstablishedSipCallCount() {
		int establishedCallCount = 0;
		for (String conferenceId : Instance.Calls.Conferences.list()) {
			for (CallEvent call : Instance.Calls.Conferences.getCalls(conferenceId)) {
				if (Instance.Calls.getState(call) == Call.State.Established) {
					++establishedCallCount;
				}
			}
		}
		return establishedCallCount;
	}

	public static boolean isHeld(CallEvent eventData) {
		Call.HoldStates holdStates = Instance.Calls.isHeld(eventData);
		// Counts as held when either side has put the call on hold.
		return holdStates.local == Call.HoldState.Held || holdStates.remote == Call.HoldState.Held;
	}

	/**
	 * Returns true when a ConnectionService exists and, on Android < 8.0, always;
	 * on API 26+ only when its first connection is not self-managed.
	 */
	public static boolean isInManagedCall() {
		// Below Android 8.0 any existing ConnectionService counts as managed; from 8.0 on, only
		// the first connection's properties are checked, and an empty array means no managed call.
		boolean isOnManagedCall = false;
		ConnectionService connectionService = cz.dorvezo.softphone.telecom.ConnectionService.getInstance();
		if (connectionService == null) {
			return false;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// This can be only ManagedConnection
			return true;
		}

		Connection[] connections = connectionService.getAllConnectionsArray();
		if (connections.length == 0) {
			// We have no connections
			return false;
		}
		int connectionProperties = connections[0].getConnectionProperties();
		// 0x80 is the self-managed connection property flag
		if ((connectionProperties & 0x80) != 0x80) {
			isOnManagedCall = true;
		}
		return isOnManagedCall;
	}

	public static boolean isAllowedToControlAudioRouting() {
		// From Android 8.0 on this is always true; below it, true only while no ConnectionService
		// instance exists, since isInManagedCall is then true whenever one does.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) || !isInManagedCall();
	}

	public static boolean isAllowedToControlHold() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) || !isInManagedCall();
	}

	public static ArrayList<CallEvent> getAllCalls() {
		ArrayList<CallEvent> list = new ArrayList<>();
		String[] conferenceIds = Instance.Calls.Conferences.list();
		for (final String cid : conferenceIds) {
			CallEvent[] callEvents = Instance.Calls.Conferences.getCalls(cid);
			list.addAll(Arrays.asList(callEvents));
		}
		return list;
	}

	public static ArrayList<CallEvent> getNonTerminalCalls() {
		ArrayList<CallEvent> result = new ArrayList<>();
		for (final String cid : Instance.Calls.Conferences.list()) {
			for (final CallEvent eventData : Instance.Calls.Conferences.getCalls(cid)) {
				// Terminal state comes from the call's current Call.State, so a call's membership
				// in this result can change between calls of this method.
				if (!isTerminal(eventData)) {
					result.add(eventData);
				}
			}
		}
		return result;
	}

	public static ArrayList<CallEvent> getTerminalCalls() {
		ArrayList<CallEvent> result = new ArrayList<>();
		for (final String cid : Instance.Calls.Conferences.list()) {
			for (final CallEvent eventData : Instance.Calls.Conferences.getCalls(cid)) {
				if (isTerminal(eventData)) {
					result.add(eventData);
				}
			}
		}
		return result;
	}

	public static ArrayList<CallEvent> getCallsInState(Call.State callState) {
		ArrayList<CallEvent> result = new ArrayList<>();
		for (final String cid : Instance.Calls.Conferences.list()) {
			for (final CallEvent eventData : Instance.Calls.Conferences.getCalls(cid)) {
				if (Instance.Calls.getState(eventData) == callState) {
					result.add(eventData);
				}
			}
		}
		return result;
	}

	public static boolean groupContainsCallInNonTerminalState(String groupId) {
		CallEvent[] calls = Instance.Calls.Conferences.getCalls(groupId);
		for (final CallEvent eventData: calls) {
			if (!isTerminal(eventData)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTerminal(CallEvent eventData) {
		return Instance.Calls.getState(eventData).isTerminal();
	}

	public static boolean isCallInRepository(CallEvent call) {
		for (CallEvent eventData : CallUtil.getAllCalls()) {
			// Compares event ids, not references, so a separate CallEvent object for the same call
			// still counts as present.
			if (eventData.getEventId() == call.getEventId()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSameCall(CallEvent a, CallEvent b) {
		// Both arguments must be non-null; identity is decided by event id alone.
		return a.getEventId() == b.getEventId();
	}

	public static boolean isCrmInfoAvailable(CallEvent eventData) {
		final String accountId = eventData.getAccountId();
		// A missing account, an empty callId attribute, or an empty or non-http(s)
		// extendedCallInformationUrl means no CRM link.
		final AccountXml account = Instance.Registration.getAccount(accountId);
		if (account == null) {
			return false;
		}
		final String callId = eventData.getAttribute("callId");
		final String targetUrl = account.getString("extendedCallInformationUrl");

		return !TextUtils.isEmpty(callId)
				&& !TextUtils.isEmpty(targetUrl)
				&& (targetUrl.startsWith("https") || targetUrl.startsWith("http"));
	}

	public static Uri getCrmInfoUri(CallEvent eventData) {
		// After this check passes the account exists and both callId and the URL template are
		// non-empty, so the lookups below do not repeat those checks.
		if (!isCrmInfoAvailable(eventData)) {
			return null;
		}

		Uri result = null;
		String accountId = eventData.getAccountId();
		AccountXml account = Instance.Registration.getAccount(accountId);
		HashMap<String, String> params = new HashMap<>();

		String callId = eventData.getAttribute("callId");
		String urlTemplate = account.getString("extendedCallInformationUrl");
		String from = eventData.getRemoteUser().getTransportUri();

		// The template gets callId and the remote transport URI as from; contactId is added only
		// when the remote user has a contact, and the account XML is passed along for
		// account-level values.
		params.put("callId", callId);
		params.put("from", from);
		if (eventData.getRemoteUser().getContactId() != null) {
			params.put("contactId", eventData.getRemoteUser().getContactId().id);
		}
		String url = SoftphoneGuiContext.instance().replaceUrlParameters(urlTemplate, account.getXml(), params);
		// An empty substitution result gives null rather than an empty Uri.
		if (!TextUtils.isEmpty(url)) {
			result = Uri.parse(url);
		}
		return result;
	}

	public static boolean isEarlyMediaAvailable(CallEvent callEvent) {
		StreamAvailability videoAvailable = Instance.Calls.isVideoAvailable(callEvent);
		AccountXml account = Instance.Registration.getAccount(callEvent.getAccountId());
		if (account == null) {
			return false;
		}
		// Early media needs both the account flag set to exactly "1" and video available in the
		// incoming direction.
		return "1".equals(account.getString("allowEarlySessionForIncomingCalls")) && videoAvailable.incoming;
	}

	public static String getStateLabel(CallEvent eventData) {
		return Instance.Calls.getState(eventData).getLabel();
	}

	public static void terminateAllSipCalls(String details) {
		final String[] groupIds = Instance.Calls.Conferences.list();

		for (final String groupId: groupIds) {
			final CallEvent[] calls = Instance.Calls.Conferences.getCalls(groupId);
			for (final CallEvent call: calls) {
				final Call.State state = Instance.Calls.getState(call);
				// Incoming calls still trying or ringing are rejected, while outgoing attempts and
				// established calls are hung up with the given details; calls in any other state
				// are left untouched.
				if (state == Call.State.IncomingTrying || state == Call.State.IncomingRinging) {
					Instance.Calls.rejectIncomingHere(call);
				} else if (state == Call.State.Trying || state == Call.State.Ringing || state == Call.State.Established) {
					Instance.Calls.hangup(call, details);
				}
			}
		}
	}

	/**
	 * Returns which call feature level is allowed for the given account.
	 */
	public static String getCallFeatureLevel(String accountId) {
		// Non-business installs are always basic. For business installs a missing account gives
		// full, and any value other than basic or no_transfer also falls through to full.
		if (!SoftphoneGuiContext.instance().isBusiness.get()) {
			return "basic"; // PRIVATE app logic
		}
		// The account is opened in try-with-resources, so it is closed on every return path.
		try (final AccountXml account = Instance.Registration.getAccount(accountId)) {
			if (account == null) {
				return "full";
			}
			switch (account.getString("callFeaturesLevel")) {
				case "basic":
					return "basic";
				case "no_transfer":
					return "no_transfer";
				case "full":
				default:
					return "full";
			}
		}
	}

	/**
	 * Fullscreen call view is allowed when it's explicitly enabled by settings
	 * AND we have SYSTEM_ALERT_WINDOW permissions.
	 *
	 * @return True if the fullscreen call view should be displayed.
	 */
	public static boolean shouldShowCallScreen() {
		boolean isFullscreenIncomingCallEnabled = SoftphoneGuiContext.instance().incomingCallFullscreen.get();
		// Both conditions are required: the user setting alone does not show the screen unless the
		// overlay permission is granted.
		boolean canDrawAboveOtherApps = Settings.canDrawOverlays(AndroidUtil.getContext());

		return isFullscreenIncomingCallEnabled && canDrawAboveOtherApps;
	}

	public static CallEvent findCallEventById(long callEventId) {
		String[] conferenceIds = Instance.Calls.Conferences.list();

		for (String conferenceId : conferenceIds) {
			CallEvent[] calls = Instance.Calls.Conferences.getCalls(conferenceId);
			for (CallEvent call : calls) {
				if (call.getEventId() == callEventId) {
					return call;
				}
			}
		}
		return null;
	}

	@JNI
	public static boolean isAudioCodecHdFromPayloads(
			String inboundPayloadNumber,
			String outboundPayloadNumber) {
		// Every non-empty payload must look wideband, or the result is false at once; any stays
		// false when both are empty. Example: ("9", "") gives true, ("0", "9") gives false at the
		// first payload, and (null, "") gives false.
		boolean any = false;
		for (String payload : new String[]{inboundPayloadNumber, outboundPayloadNumber}) {
			if (TextUtils.isEmpty(payload)) {
				continue;
			}
			// Trimming and lower-casing with Locale.ROOT make names such as " OPUS/48000/2" match
			// independently of the device locale.
			String p = payload.trim().toLowerCase(java.util.Locale.ROOT);
			// G.722 has the static payload number 9; wideband codecs with dynamic numbers come by name
			if (!(p.equals("9") || p.startsWith("g722") || p.startsWith("opus") || p.startsWith("amr-wb")
					|| p.startsWith("silk") || p.startsWith("g729.1") || p.contains("/16000") || p.contains("/48000"))) {
				return false;
			}
			any = true;
		}
		return any;
	}

	@JNI
	public static boolean shouldShowVideoControls(CallEvent callEvent) {
		// A null call, or an account not ready for video, hides the video controls.
		return callEvent != null && Instance.Registration.readyForVideo(callEvent.getAccountId());
	}

	@JNI
	public static void putOnHoldWithGsmInterruptionMessage(InputStream interruptionButtonEnabledResId) {
		// a GSM call interrupts: every established call goes on hold
		for (CallEvent call : getCallsInState(Call.State.Established)) {
			// Calls already held on either side are skipped, so only calls that are still active
			// get a new hold request and a log line.
			if (!isHeld(call)) {
				LOG.info("Holding call %d for GSM interruption", call.getEventId());
				Instance.Calls.setHeld(call, true);
			}
		}
	}
}
