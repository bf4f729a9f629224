/*
 * Works out which controls the call screen offers for a call, as a set of public flags plus a
 * keypad state and a conference mode. getFunctions is the entry point: for a group it looks at
 * every call in the conference, otherwise it picks flags by the single call's state. Unset flags
 * keep their defaults (false, keypad GONE, conference NONE), so a control is hidden unless a case
 * turns it on. The per-call path returns null for states it does not handle, so callers must check
 * for null.
 */
package cz.dorvezo.softphone.call;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

public class CallFunctions {
	public static final Log LOG = new Log(CallFunctions.class);

	/**
	 * ENABLED and DISABLED show the control in two states; GONE, the default, leaves it out.
	 */
	public enum ControlState {ENABLED, DISABLED, GONE}

	/**
	 * Which conference control is offered for the call.
	 */
	public enum ConferenceMode {CONFERENCE, JOIN, ADD, NONE}

	/**
	 * Set to true on every path that returns a result.
	 */
	public boolean volume;
	public boolean main;
	public boolean mute;
	public boolean video;
	public boolean record;
	public boolean crm;
	public boolean speaker;
	public boolean hold;
	public boolean close;
	public ControlState keypad = ControlState.GONE;
	public boolean transfer;
	public ConferenceMode conferenceMode = ConferenceMode.NONE;
	public boolean commands;
	public boolean hangup;
	public boolean retry;
	public boolean switchButton;
	public boolean answer;
	public boolean answer_video;
	public boolean forward;
	public boolean reject;
	public boolean ignore;
	public boolean attTransfer;
	public boolean fullScreenVideo;


	/**
	 * groupState chooses the conference path and then state is not used.
	 */
	public static CallFunctions getFunctions(CallEvent call, Call.State state, boolean groupState) {
		if (groupState) {
			return getGroupStateFunctions(call);
		} else {
			return getCallStateFunctions(call, state);
		}
	}

	private static CallFunctions getCallStateFunctions(CallEvent call, Call.State state) {
		CallFunctions callFunctions = new CallFunctions();
		boolean shouldShowVideoControls = CallUtil.shouldShowVideoControls(call);
		boolean incoming = Instance.Calls.isVideoAvailable(call).incoming;
		boolean isHeld = CallUtil.isHeld(call);
		boolean isAllowedToControlAudioRouting = CallUtil.isAllowedToControlAudioRouting();
		// Audio routing is offered only if allowed and the call is not held; a held Busy call, for
		// example, gets speaker false.
		boolean showAudioRoute = isAllowedToControlAudioRouting && !isHeld;
		SoftphoneGuiContext gui = SoftphoneGuiContext.instance();
		callFunctions.volume = true;

		switch (state) {
			case Busy:
			case Error:
			case Unauthorized:
				callFunctions.main = true;
				callFunctions.mute = true;
				callFunctions.speaker = showAudioRoute;
				callFunctions.retry = true;
				callFunctions.close = true;
				break;
			case IncomingAnswered:
				callFunctions.speaker = showAudioRoute;
				callFunctions.hangup = true;
				callFunctions.main = true;
				break;
			// Established sets its extra controls here and then falls through to the
			// Trying/Ringing block, so it also gets main, mute, speaker, video, record, hangup and
			// keypad.
			case Established: {
				GuiCallHandler guiCallHandler = Application.getService(GuiCallHandler.class);
				GuiCallHandler.RedirectStateHolder redirectStateHolder = guiCallHandler.getRedirectState();
				// Attended transfer is offered only when a redirect state exists with mode 2 and
				// belongs to a different event than this call.
				boolean hasActiveAttendedRefer = redirectStateHolder != null
						&& redirectStateHolder.getRedirectMode() == 2
						&& redirectStateHolder.getRedirectEvent().getEventId() != call.getEventId();

				callFunctions.attTransfer = hasActiveAttendedRefer;
				callFunctions.hold = CallUtil.isAllowedToControlHold();
				// With conferences allowed, JOIN is chosen when at least one other conference is
				// available, otherwise ADD; if conferences are not allowed the mode is NONE.
				callFunctions.conferenceMode = CallUtil.isConferenceAllowed(call.getAccountId()) ?
						(CallUtil.getAlternativeConferences(call).size() > 0 ? ConferenceMode.JOIN : ConferenceMode.ADD) : ConferenceMode.NONE;
				callFunctions.transfer = CallUtil.isFullCallControl(call.getAccountId());
				callFunctions.fullScreenVideo = incoming;
				// CRM button needs CRM data for the call and full call control on its account.
				callFunctions.crm = CallUtil.isCrmInfoAvailable(call) && CallUtil.isFullCallControl(call.getAccountId());
			}
				// fall through
			case Trying:
			case Ringing:
				callFunctions.main = true;
				callFunctions.mute = true;
				callFunctions.speaker = showAudioRoute;
				callFunctions.video = shouldShowVideoControls;
				callFunctions.record = !gui.recordingDisabled.get();
				callFunctions.hangup = true;
				// A held call keeps the keypad visible but disabled.
				callFunctions.keypad = (isHeld ? ControlState.DISABLED : ControlState.ENABLED);
				break;
			case IncomingTrying:
			case IncomingRinging:
				// Only still-ringing incoming calls can be ignored; then it falls through to the
				// shared incoming controls.
				callFunctions.ignore = true;
				// fall through
			case IncomingIgnored:
				callFunctions.main = true;
				callFunctions.mute = true;
				callFunctions.speaker = showAudioRoute;
				callFunctions.video = shouldShowVideoControls;
				// Answering with video also needs the incoming call to offer video.
				callFunctions.answer_video = shouldShowVideoControls && Instance.Calls.offersIncomingVideo(call);
				callFunctions.answer = true;
				callFunctions.reject = true;
				callFunctions.forward = gui.adhocForwarding.get();
				break;
			default:
				LOG.debug("No CallFunctions available for the call state: %s", state);
				// States such as a finished call reach this branch and yield null instead of an
				// empty set of flags.
				return null;
		}

		// Switching needs more than one group with non-terminal calls and a hangup control, so the
		// Busy, Error and Unauthorized cases never get it.
		callFunctions.switchButton = CallUtil.getGroupsWithNonTerminalCallsCount() > 1 && callFunctions.hangup;

		return callFunctions;
	}

	private static CallFunctions getGroupStateFunctions(CallEvent call) {
		CallFunctions callFunctions = new CallFunctions();
		SoftphoneGuiContext gui = SoftphoneGuiContext.instance();
		callFunctions.main = true;
		callFunctions.mute = true;
		callFunctions.speaker = CallUtil.isAllowedToControlAudioRouting();

		boolean isAllowedToControlCall = CallUtil.isFullCallControl(call.getAccountId());
		// Every call in the conference is checked below for video and hold state.
		CallEvent[] calls = Instance.Calls.Conferences.getCalls(call);

		boolean show_video = false;
		boolean allKeysDisabled = true;
		for (CallEvent xCall : calls) {
			// Video is offered if at least one call's account is ready for video.
			if (Instance.Registration.readyForVideo(xCall.getAccountId())) {
				show_video = true;
			}
			Call.HoldStates held = Instance.Calls.isHeld(xCall);
			// A call counts as held if either side holds it; one call held on neither side enables
			// the keypad. With an empty array the keypad stays DISABLED.
			if (held.local != Call.HoldState.Held &&
					held.remote != Call.HoldState.Held) {
				allKeysDisabled = false;
			}
		}

		callFunctions.video = show_video;
		callFunctions.keypad = allKeysDisabled ? ControlState.DISABLED : ControlState.ENABLED;
		callFunctions.volume = true;
		callFunctions.hold = CallUtil.isAllowedToControlHold();
		callFunctions.record = !gui.recordingDisabled.get();
		// A group always gets CONFERENCE when conferences are allowed, unlike the JOIN or ADD
		// choice for a single call.
		callFunctions.conferenceMode = CallUtil.isConferenceAllowed(call.getAccountId()) ? ConferenceMode.CONFERENCE : ConferenceMode.NONE;
		callFunctions.transfer = isAllowedToControlCall;
		callFunctions.close = false;
		callFunctions.hangup = true;
		// Unlike the per-call path, this ignores the hangup flag, which is already true here.
		callFunctions.switchButton = CallUtil.getGroupsWithNonTerminalCallsCount() > 1;

		// CRM button needs CRM data for the call and full call control on its account.
		callFunctions.crm =	CallUtil.isCrmInfoAvailable(call) && isAllowedToControlCall;

		return callFunctions;
	}
}
