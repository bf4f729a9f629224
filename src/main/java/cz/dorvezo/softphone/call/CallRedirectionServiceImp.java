/*
 * Handles the system's call redirection hook: when an outgoing native call is placed, it either
 * lets it through or cancels it and dials the number through the app's chosen dial action, asking
 * the user first if so configured. The service reads its settings only from its own preferences
 * file, which updatePreferences fills from the GUI settings. The static flag sIgnoreNextCall lets
 * exactly one later call through unchanged.
 */
package cz.dorvezo.softphone.call;

import android.app.role.RoleManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Messenger;
import android.provider.Settings;
import android.telecom.CallRedirectionService;
import android.telecom.PhoneAccountHandle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;
import cz.dorvezo.softphone.app.SoftphoneApplication;
import cz.dorvezo.softphone.call.dialog.CallRedirectionDialog;
import cz.dorvezo.softphone.call.dialog.CallRedirectionDialogInterface;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.util.Utils;

public class CallRedirectionServiceImp extends CallRedirectionService {

	private static final Log LOG = new Log(CallRedirectionServiceImp.class);

	/**
	 * The service reads these keys when a call is placed; updatePreferences is what writes them.
	 */
	public static final String NEW_OUTGOING_CALL_RECEIVER_PREFERENCES = "NEW_OUTGOING_CALL_RECEIVER_PREFERENCES";
	public static final String CATCH_NEW_NATIVE_OUTGOING_CALL = "catchNewNativeOutgoingCall";
	public static final String CATCH_NEW_NATIVE_OUTGOING_CALL_ACTION = "catchNewNativeOutgoingCallAction";
	public static final String OUTGOING_CALL_BEHAVIOR = "outgoingCallBehavior";

	/**
	 * Static, so it is shared by every service instance; it is cleared when a call passes through
	 * the outer else branch of onPlaceCall or in getApplicableDialAction.
	 */
	private static boolean sIgnoreNextCall = false;

	private static boolean allPermissionsGranted() {
		// Both the call redirection role and the overlay permission are required; without either,
		// calls are not redirected.
		return (AndroidUtil.getContext().getSystemService(RoleManager.class).isRoleHeld(RoleManager.ROLE_CALL_REDIRECTION))
				&& (Settings.canDrawOverlays(AndroidUtil.getApplicationContext()));
	}

	private static void startApp() {
		if (!Application.isRunning()) {
			Application.start();
		}
	}

	public static void updatePreferences() {
		// If the app is not running the stored values are left as last written.
		if (!Application.isRunning())
			return;

		if (!allPermissionsGranted()) {
			// Resetting the GUI settings before copying makes the stored values match that reset
			// state when permissions are missing.
			SoftphoneGuiContext.instance().resetOutgoingCallHandling();
		}

		final SharedPreferences.Editor preferences = SoftphoneApplication
				.instance()
				.getSharedPreferences(NEW_OUTGOING_CALL_RECEIVER_PREFERENCES, Context.MODE_PRIVATE)
				.edit();

		// The dial action is stored by its id and read back in getApplicableDialAction with
		// DialAction.from.
		preferences.putString(CATCH_NEW_NATIVE_OUTGOING_CALL, SoftphoneGuiContext.instance().catchNewNativeOutgoingCall.get())
				.putString(CATCH_NEW_NATIVE_OUTGOING_CALL_ACTION, SoftphoneGuiContext.instance().catchNewNativeOutgoingCallAction.get().id)
				.putString(OUTGOING_CALL_BEHAVIOR, SoftphoneGuiContext.instance().outgoingCallBehavior.get())
				.apply();
	}

	// Lets the next placed call through without redirecting it
	public static void ignoreNextCall() {
		sIgnoreNextCall = true;
	}

	@Override
	public void onPlaceCall(Uri handle, PhoneAccountHandle initialPhoneAccount, boolean allowInteractiveResponse) {
		// A set sIgnoreNextCall skips redirection here and is cleared in the else branch.
		if (isCatchNativeOutgoingCallEnabled() && allPermissionsGranted() && !sIgnoreNextCall) {
			String number = getNumberFromUri(handle);
			DialAction dialAction = getApplicableDialAction();

			// A missing number, no usable action, or the native GSM action leaves the call
			// unchanged.
			if (number != null && dialAction != null && !dialAction.equals(DialAction.GSM_CALL)) {
				if (AndroidUtil.isSystemManagedCallIntegrationEnabled()) {
					// With system-managed call integration the call is passed on unchanged before
					// any cancel.
					placeCallUnmodified();
					return;
				}
				// The native call is cancelled first; from here the app dials the number itself,
				// or the decline path places the original call again.
				cancelCall();
				if (isRedirectConfirmationRequested()) {
					CallRedirectionDialog.showDialog(this, initialPhoneAccount, new CallRedirectionDialogInterface() {
						@Override
						public void onOptionSelected(boolean modify, Messenger clientRunner) {
							// Progress is shown, the app started, the chosen action done, and then
							// the dialog dismissed, in that order.
							showProgress(true, clientRunner);
							startApp();
							if (modify) {
								modifyCall(dialAction, number);
							} else {
								placeCallUnmodified(handle, initialPhoneAccount);
							}
							dismiss(clientRunner);
						}
					});
				} else if (!Application.isRunning()) {
					// With the app not running and no confirmation asked for, the dialog is shown
					// without an account and only serves to start the app and dial as soon as it
					// appears.
					CallRedirectionDialog.showDialog(this, null, new CallRedirectionDialogInterface() {
						@Override
						public void onShowDialog(Messenger clientRunner) {
							super.onShowDialog(clientRunner);
							startApp();
							modifyCall(dialAction, number);
							dismiss(clientRunner);
						}

						@Override
						public void onOptionSelected(boolean modify, Messenger clientRunner) {
						}
					});
				} else {
					// App already running and no confirmation wanted: dial through the app
					// straight away.
					modifyCall(dialAction, number);
				}
			} else {
				placeCallUnmodified();
			}
		} else {
			// Using up the flag here means only one call is let through per ignoreNextCall.
			sIgnoreNextCall = false;
			placeCallUnmodified();
		}
	}

	private void modifyCall(DialAction dialAction, String number) {
		// The single dial action is wrapped into a set for Utils.performCallAction, with this
		// class name as the caller tag.
		Utils.performCallAction(number, DialActionSet.dialActionSetForDialAction(dialAction), "CallRedirectionServiceImp", null);
	}

	private void placeCallUnmodified(Uri handle, PhoneAccountHandle initialPhoneAccount) {
		// The flag is set before placing, so the next onPlaceCall takes the pass-through branch
		// instead of cancelling again.
		CallRedirectionServiceImp.ignoreNextCall();
		TelecomUtil.callWithAccount(handle, initialPhoneAccount);
	}

	private String getNumberFromUri(Uri handle) {
		if (handle == null) {
			return null;
		}
		// A scheme other than tel only logs a warning; the scheme-specific part is still used.
		if (!handle.getScheme().equals("tel")) {
			LOG.warning("Received non-tel scheme: %s", handle.toString());
		}
		String number = handle.getSchemeSpecificPart();
		// For example "tel:123" gives "123", while an empty part gives null and the call is left
		// unchanged.
		if (number.isEmpty()) {
			return null;
		}
		return number;
	}

	private boolean isCatchNativeOutgoingCallEnabled() {
		final SharedPreferences preferences = AndroidUtil.getContext()
				.getSharedPreferences(NEW_OUTGOING_CALL_RECEIVER_PREFERENCES, Context.MODE_PRIVATE);
		String state = preferences.getString(CATCH_NEW_NATIVE_OUTGOING_CALL, null);
		// Only "enabled", in any letter case, turns redirection on; a missing value counts as off.
		return state != null && state.equalsIgnoreCase("enabled");
	}

	private boolean isRedirectConfirmationRequested() {
		final SharedPreferences preferences = AndroidUtil.getContext()
				.getSharedPreferences(NEW_OUTGOING_CALL_RECEIVER_PREFERENCES, Context.MODE_PRIVATE);
		final String state = preferences.getString(OUTGOING_CALL_BEHAVIOR, null);
		// Only "ask", in any letter case, makes the user confirm; a missing value dials without
		// asking.
		return state != null && state.equalsIgnoreCase("ask");
	}

	private DialAction getApplicableDialAction() {

		if (sIgnoreNextCall) {
			// Using up the flag here returns no action, which leaves the call unchanged.
			sIgnoreNextCall = false;
			return null;
		}

		final SharedPreferences preferences = AndroidUtil.getContext()
				.getSharedPreferences(NEW_OUTGOING_CALL_RECEIVER_PREFERENCES, Context.MODE_PRIVATE);
		String action = preferences.getString(CATCH_NEW_NATIVE_OUTGOING_CALL_ACTION, null);
		DialAction dialAction = DialAction.from(action);
		// OFF is mapped to null so the caller treats it like no action and leaves the call
		// unchanged.
		if (DialAction.OFF.equals(dialAction)) {
			return null;
		}
		return dialAction;
	}
}
