package cz.dorvezo.softphone.call;

import android.content.Context;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;
import cz.dorvezo.softphone.overlay.BlankOverlayActivity;
import cz.dorvezo.softphone.telecom.PhoneAccountUtil;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.Types;

/**
 * This class is responsible for the notification strategy of new calls, which differs
 * by Android version and by whether the app is in the background.
 */
public class CallNotifier {

	private static final Log LOG = new Log(CallNotifier.class);
	private SoftphoneNotificationHandler mNotificationHandler;
	/**
	 * The strategy is chosen once, when the class loads. R and later use Api30, Q uses Api29,
	 * older versions use Api23. Each strategy ends in its parent's, so the checks add up.
	 */
	private static final Api23 API = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ?
									new Api30():
									(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ? new Api29() : new Api23();


	private static class Api23 {

		public void onNewCall(Context context, CallEvent call) {
			// With system dialer integration the app's own call screen is never started.
			if (PhoneAccountUtil.isSystemDialerIntegrationEnabled()) {
				LOG.debug("Not showing app call UI, system call UI should appear automatically.");
			} else {
				CallActivity.startCallActivity(context);
			}
		}
	}

	private static class Api29 extends Api23 {

		@Override
		public void onNewCall(Context context, CallEvent call) {
			if (!CallUtil.shouldShowCallScreen() && Utils.isAppInBackground()) {
				// On Android Q you are no longer allowed to start activities from background so we must not attempt to start the CallActivity when receiving incoming,
				// we still must start the activity when making an Outgoing call even if the app is in background.
				// direction 1 is incoming
				if (call.getDirection() == 1 && Instance.Calls.getState(call) != Call.State.Established) {
					return;
				}
			}
			super.onNewCall(context, call);
		}
	}

	private static class Api30 extends Api29 {

		@Override
		public void onNewCall(Context context, CallEvent call) {
			// The overlay starts only on exactly R, although Api30 also serves later versions.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
				if (AndroidUtil.isCallIntegrationEnabled()) {
					BlankOverlayActivity.start(context);
				}
			}
			super.onNewCall(context, call);
		}
	}

	public CallNotifier(SoftphoneNotificationHandler notificationHandler) {
		mNotificationHandler = notificationHandler;
	}

	public void onNewCall(CallEvent call) {
		// direction 2 is outgoing
		if (call.getDirection() == 2) {
			CallActivity.startCallActivity(Application.instance());
		} else if (Types.toBool(call.transients.get("notifyUser"), true)) {
			API.onNewCall(Application.instance(), call);
		}
	}

	public void onCallStateChanged(CallEvent call, Call.State state) {
		mNotificationHandler.doNotification(call, state);
	}

	public void cancelNotification(int id) {
		mNotificationHandler.cancelNotification(id);
	}
}
