/*
 * Acts as the softphone's application object. Startup is split between the main process and a
 * remote call-redirection dialog process, and the main path registers the GUI-side services in the
 * service manager. Library listeners (registration, network, voicemail, push tests, certificates
 * and preference keys) are answered mostly by rebuilding the status notification or by showing a
 * notification. Notification work goes through the SoftphoneNotificationHandler fetched from the
 * service manager, and built notifications are posted to the main-thread handler. The only mutable
 * fields are the certificate-dialog flag and the exit-service start listener.
 */
package cz.dorvezo.softphone.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.jakewharton.processphoenix.ProcessPhoenix;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.data.RingtoneItem;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.PushTestScheduleResult;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.key.IncomingCallsMode;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.support.lifecycle.LifecycleTracker;
import cz.dorvezo.libsoftphone.support.lifecycle.listeners.LifecycleListeners;
import cz.dorvezo.push.DummyPushHandler;
import cz.dorvezo.push.PushHandler;
import cz.dorvezo.ringtone.RingtoneHandler;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.chime.notification.ChimeNotificationHandler;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.jitsi.ConferenceWebViewManager;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;
import cz.dorvezo.softphone.notification.impl.CommonNotificationHandler;
import cz.dorvezo.softphone.overlay.InCallOverlayManager;
import cz.dorvezo.softphone.push.FirebasePushHandler;
import cz.dorvezo.softphone.service.ExitService;
import cz.dorvezo.softphone.util.RecordingPlayer;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.LocaleUtil;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;
import cz.dorvezo.wizard.WelcomeWizardActivity;

import java.util.Locale;

public abstract class SoftphoneApplication
		extends Application
		implements
		Application.OnTerminated,
		Listeners.OnCertificateVerification,
		Listeners.OnPushTestArrived,
		Listeners.OnPushTestScheduled,
		Listeners.OnRegistrationStateChanged,
		Listeners.OnVoicemail,
		GuiContext.OnKeyChanged,
		Listeners.OnSettingsChanged,
		CameraXConfig.Provider
{
	/**
	 * Compared with equals against the process name in onCreateRemote and onStartRemote, which
	 * only log when it matches.
	 */
	public static final String REMOTE_CALL_REDIRECTION_DIALOG = ":remote.CallRedirectionDialog";
	public static final String ALIAS_LAUNCHER = "cz.dorvezo.softphone.LauncherAlias";
	/**
	 * Component name toggled by ensureAliasesInValidState according to media messaging support.
	 */
	public static final String ALIAS_MEDIA = "cz.dorvezo.softphone.message.MediaAlias";
	/**
	 * Name of the SharedPreferences file that keeps, per account id, the last new-voicemail count
	 * a notification was shown for.
	 */
	private static final String SHARED_PREFERENCE_NEW_VOICEMAIL_COUNT = "SHARED_PREFERENCE_NEW_VOICEMAIL_COUNT";

	/**
	 * Set while a certificate dialog is on screen so further verification failures do not stack
	 * dialogs; abort, trust and dismiss all reset it.
	 */
	private boolean mCertificateAlertShown = false;
	/**
	 * Kept so the resume listener can be unregistered once the exit service starts, and replaced
	 * if registration runs again.
	 */
	private LifecycleListeners.OnActivityResumed mExitServiceStartCb;

	@JNI
	public SoftphoneApplication() {}

	/**
	 * Casts the application context, so the application class must be this type or a subclass,
	 * otherwise the cast throws ClassCastException.
	 */
	public static SoftphoneApplication instance() {
		return (SoftphoneApplication) AndroidUtil.getApplicationContext();
	}

	@Override
	protected void onLibraryLoaded() {
		super.onLibraryLoaded();
		// Once the native library is loaded, registration is concluded and the services are
		// started, then the status notification reflects the new state.
		getServiceManager().concludeRegistrationAndStart();
		updateStatusNotification();
	}

	@Override
	public void onCreate() {
		// The ProcessPhoenix helper process skips all initialisation, including super.onCreate.
		if (ProcessPhoenix.isPhoenixProcess(this))
			return;

		super.onCreate();
		// getProcessName needs API 28, so below P every process takes the main path.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isRemoteProcess()) {
			onCreateRemote(getProcessName());
		} else {
			onCreateMain();
		}
	}

	@Override
	public void onStart() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isRemoteProcess()) {
			onStartRemote(getProcessName());
		} else {
			super.onStart();
			onStartMain();
		}
	}

	@SuppressWarnings("deprecation")
	public void onCreateMain() {
		registerServices(getServiceManager());

		// Registers for termination so onTerminated can release the service manager.
		onTerminated.add(this);

		// From O on, a background app may not start a service, so the start waits until an
		// activity resumes while the process is in the foreground.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			startService(new Intent(this, ExitService.class));
		} else {
			registerExitServiceStartCallback();
		}
	}

	public void onStartMain() {
		ServiceManager services = getServiceManager();
		// If the manager is still only Initialized, registration was never concluded, so services
		// are registered and started before onApplicationStarted.
		if (services.getState() == ServiceManager.State.Initialized) {
			LOG.warning("Late-init of services");
			registerServices(services);
			services.concludeRegistrationAndStart();
		}

		services.onApplicationStarted();

		getSoftphoneNotificationHandler().updateNotificationAttributes();
		Instance.Registration.updateAll();
		updateStatusNotification();

		ensureAliasesInValidState();
	}

	private void registerServices(ServiceManager manager) {
		// One handler instance is registered under both notification keys, so softphone and chime
		// notifications share its state.
		final var notificationHandler = new CommonNotificationHandler(AndroidUtil.getContext());

		manager.register(SoftphoneNotificationHandler.class, notificationHandler);
		manager.register(ChimeNotificationHandler.class, notificationHandler);
		manager.register(GuiCallHandler.class, new GuiCallHandler());
		manager.register(MessageHandler.class, new MessageHandler());
		manager.register(InCallOverlayManager.class, new InCallOverlayManager());
		manager.register(RecordingPlayer.class, new RecordingPlayer());
		manager.register(ConferenceWebViewManager.class, new ConferenceWebViewManager());
	}

	@Override
	public void initBaseUI(final Activity activity) {
		Intent intent;
		if (!WelcomeWizardActivity.isWizardDone()) {
			intent = new Intent(activity, WelcomeWizardActivity.class);
		} else {
			intent = new Intent(activity, HomeActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}

		// CLEAR_TOP is added on both paths, so activities above an existing instance of the target
		// are cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public void onCreateRemote(String process) {
		if (process.equals(REMOTE_CALL_REDIRECTION_DIALOG)) {
			LOG.info("remote process app of call redirection dialog created");
		}
	}

	public void onStartRemote(String process) {
		if (process.equals(REMOTE_CALL_REDIRECTION_DIALOG)) {
			LOG.info("remote process app of call redirection dialog started");
		}
	}

	@Override
	public CameraXConfig getCameraXConfig() {
		return Camera2Config.defaultConfig();
	}

	@Override
	public PushHandler createPushHandler() {
		// FCM is used only if push is enabled and a FirebaseApp exists; otherwise the preference
		// is switched off persistently and the dummy handler is returned.
		if (GuiContext.instance().pushNotificationsEnabled.get()) {
			if (!FirebaseApp.getApps(this).isEmpty()) {
				LOG.info("Using FCM for push");
				return new FirebasePushHandler();
			} else {
				LOG.info("PN enabled but FCM not available, disabling PN");
				GuiContext.instance().pushNotificationsEnabled.set(false);
			}
		}

		LOG.info("Push disabled");
		return new DummyPushHandler();
	}

	@Override
	protected void processPushAlert(String host, RemoteMessage firebaseMessage) {
		try {
			// Any parse or handling exception drops the alert; it is logged and, when Crashlytics
			// is supported, appended to its log with the log tag.
			final PushAlert pushAlert = PushAlert.Companion.parse(host, firebaseMessage);
			getSoftphoneNotificationHandler().processPushAlert(pushAlert);
		} catch (Exception e) {
			String message = String.format(Locale.ROOT,
					"Exception during parsing push alert : \"%s\" due to %s",
					host, e.getMessage());
			LOG.error(message);
			if (SoftphoneGuiContext.instance().isCrashlyticsSupported()) {
				FirebaseCrashlytics.getInstance().log(LOG.tag + message);
			}
		}
	}

	@Override
	public void onPushTestScheduled(String pushSettings, PushTestScheduleResult scheduled) {
		if (scheduled == PushTestScheduleResult.Success) {
			AndroidUtil.toast(true, R.string.push_test_scheduled);
		} else {
			// The failing result value is passed as the format argument of the failure toast.
			AndroidUtil.toast(true, R.string.push_test_failed, scheduled);
		}
	}

	@Override
	public void onPushTestArrived(String pushSettings) {
		getSoftphoneNotificationHandler().showPushNotification(getString(R.string.push_test_arrived));
		AndroidUtil.toast(true, R.string.push_test_working);
	}

	@Override
	public void onVoicemail(String accountId, Voicemail.Record summary) {
		// A null summary counts as 0 new messages. For example, with stored 2 and summary 3, a
		// notification is shown and 3 is stored; a later null summary (0 ≠ 3) shows a notification
		// with a null summary and stores 0.
		final SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCE_NEW_VOICEMAIL_COUNT, Context.MODE_PRIVATE);
		final int oldNewMessageCount = sharedPreferences.getInt(accountId, 0);
		final int newNewMessageCount = summary != null ? summary.newMessages : 0;
		if (oldNewMessageCount == newNewMessageCount) {
			return;
		}

		// Returns here and below without storing the count, so the same change is compared again
		// on the next call.
		if (accountId == null)
			return;

		final AccountXml account = Instance.Registration.getAccount(accountId);
		if (account == null)
			return;

		getSoftphoneNotificationHandler().showVoicemailNotification(account, summary);

		sharedPreferences
				.edit()
				.putInt(accountId, newNewMessageCount)
				.apply();
	}

	public void cancelAllNotifications() {
		getSoftphoneNotificationHandler().cancelAllNotifications();
	}

	@Override
	public void onRegistrationStateChanged(String accountXmlId, RegistrationState registrationState) {
		updateStatusNotification();
	}

	@Override
	public void onNetworkChangeDetected(Network network) {
		super.onNetworkChangeDetected(network);
		updateStatusNotification();
	}

	public void showAccountStatusNotification(String accountXmlId, RegistrationState state) {
		final AccountXml account = Instance.Registration.getAccount(accountXmlId);
		if (account == null)
			return;

		final SoftphoneNotificationHandler notificationHandler = getSoftphoneNotificationHandler();

		// State None drops the account title, so the title is only the state label. A non-empty
		// title gives the status_format of name and label.
		final String name = (state != RegistrationState.None) ? account.getString("title") : "";
		final String stateText = Utils.getRegistrationStateLabel(account, state);
		final String notificationTitle;
		if (!TextUtils.isEmpty(name)) {
			notificationTitle = AndroidUtil.getString(R.string.status_format, name, stateText);
		} else {
			notificationTitle = stateText;
		}

		final int icon = Utils.getRegistrationStateIcon(state);
		// The notification is persistent when any account keeps the device awake.
		boolean persistent = IncomingCallsMode.isAnyAccountKeepAwake();
		final Notification notification = notificationHandler.createStatusNotification(this, notificationTitle, icon, -1, persistent);
		// Built on the calling thread but published on the main-thread handler.
		AndroidUtil.handler.post(() -> Instance.Notifications.update(notification));
	}

	public void showCallOnHoldNotification() {
		AndroidUtil.handler.post(() -> getSoftphoneNotificationHandler().showCallOnHoldNotification());
	}

	protected SoftphoneNotificationHandler getSoftphoneNotificationHandler() {
		// Looks up the service manager, so it only resolves after registerServices has run.
		return getService(SoftphoneNotificationHandler.class);
	}

	@Override
	public void checkAccounts() {
		updateStatusNotification();
	}

	@Override
	public void onTerminated() {
		// Do the final unloading in our own scope
		getServiceManager().release();
	}

	@Override
	public void onCertificateVerificationFailed(final String fingerprint, final String source) {
		final Context context = AndroidUtil.getContext();
		// The dialog needs the current context to be an Activity. Otherwise, or while another
		// certificate dialog is showing, the failure gets no dialog.
		if (!mCertificateAlertShown && context instanceof Activity) {
			mCertificateAlertShown = true;
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.certificate_invalid_title)
					.setMessage(AndroidUtil.getString(R.string.certificate_invalid, fingerprint))
					.setNegativeButton(R.string.certificate_invalid_abort,
							(abortDialog, which) -> mCertificateAlertShown = false)
					.setPositiveButton(R.string.certificate_invalid_trust,
							(trustDialog, which) -> {
								// Trusting stores an exception for this fingerprint and source
								// pair.
								Instance.Network.Certificates.addException(fingerprint, source);
								mCertificateAlertShown = false;
							})
					.setOnDismissListener(dismissedDialog -> mCertificateAlertShown = false)
					.create();
			ViewUtil.setDialogShowListener(dialog);
			dialog.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Re-applies the chosen locale after a configuration change. Validators are reloaded only
		// once Instance.preferences exists.
		LocaleUtil.apply(LocaleUtil.get());
		if (Instance.preferences != null)
			Instance.Registration.loadValidatorsForAllAccounts();
	}

	@Override
	protected RingtoneItem getContactRingtone(CallEvent event) {
		final var user = event.getRemoteUser();
		// No remote user or an empty contact id means no contact ringtone.
		if (user == null) {
			return null;
		}
		final var contactId = user.getContactId();
		if (contactId == null || TextUtils.isEmpty(contactId.id)) {
			return null;
		}
		final var contact = new Contact(Instance.Contacts.get(contactId));

		// The app-specific ringtone wins. An empty one falls back to the contact's own ringtone,
		// and the resulting string is resolved by RingtoneHandler.
		String ringtone = contact.getAppRingtone();
		if (TextUtils.isEmpty(ringtone))
			ringtone = contact.getRingtone();

		return RingtoneHandler.getInstance().getContactRingtone(ringtone);
	}

	@Override
	public void onKeyChanged(Preferences.Key<?> preference) {
		final SoftphoneGuiContext cfg = SoftphoneGuiContext.instance();
		final SoftphoneNotificationHandler notificationHandler = getSoftphoneNotificationHandler();

		// The keys handled here must match those registered in onContextCreated. Both of these
		// branches end in updateStatusNotification through onRegistrationStateChanged.
		if (preference.equals(cfg.usePersistentNotification) || preference.equals(cfg.incomingCallsMode)) {
			String primaryAccountId = Instance.Registration.getDefaultAccountId();
			if (primaryAccountId != null)
				onRegistrationStateChanged(primaryAccountId, Instance.Registration.getRegistrationState(primaryAccountId));
		} else if (preference.equals(cfg.missedCount)) {
			AndroidUtil.handler.post(() -> notificationHandler.showMissedCallNotification(SoftphoneApplication.this));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (preference.equals(cfg.catchNewNativeOutgoingCall) || preference.equals(cfg.catchNewNativeOutgoingCallAction) || preference.equals(cfg.outgoingCallBehavior))) {
			SoftphoneGuiContext.instance().ensureOutgoingCallHandlingInValidState();
		} else if (preference.equals(cfg.callIntegrationMode) || preference.equals(cfg.callIntegrationUserConfirmed)) {
			SoftphoneGuiContext.instance().ensureTelephonyComponentsInValidState();
		} else if (preference.equals(cfg.notificationTone)) {
			notificationHandler.updateNotificationAttributes();
		} else if (preference.equals(cfg.rebootStart)) {
			// Copies the new value into its own SharedPreferences file under a fixed key.
			savePreference("BOOT_RECEIVER_PREFERENCES", "rebootStart", cfg.rebootStart.get());
		} else if (preference.equals(cfg.enableTaskerSupport)) {
			savePreference("TASKER_SUPPORT_PREFERENCES", "enableTaskerSupport", cfg.enableTaskerSupport.get());
		}
	}

	@Override
	public void onSettingsChanged() {
		ensureAliasesInValidState();
	}

	@Override
	protected void onContextCreated() {
		final SoftphoneGuiContext cfg = SoftphoneGuiContext.instance();
		// Subscribes this application to the listed keys; changes arrive in onKeyChanged.
		cfg.register(this,
				cfg.usePersistentNotification,
				cfg.incomingCallsMode,
				cfg.missedCount,
				cfg.notificationTone,
				cfg.callIntegrationMode,
				cfg.callIntegrationUserConfirmed,
				cfg.rebootStart,
				cfg.enableTaskerSupport
		);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			cfg.register(this, cfg.catchNewNativeOutgoingCall, cfg.catchNewNativeOutgoingCallAction, cfg.outgoingCallBehavior);
		}
		cfg.register(this);
		// Crashlytics collection follows the context's Crashlytics support flag.
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(SoftphoneGuiContext.instance().isCrashlyticsSupported());
	}

	/**
	 * Picks the status title in order: no preferences gives app_ready, terminating gives exiting,
	 * no accounts gives no_account, and the idle cases below give app_ready. Only the remaining
	 * case defers to showAccountStatusNotification. Each other path uses the none icon and a
	 * non-persistent notification.
	 */
	public void updateStatusNotification() {
		int icon = R.drawable.account_status_none;
		final String notificationTitle;

		final SoftphoneNotificationHandler notificationHandler = getSoftphoneNotificationHandler();

		if (Instance.preferences == null) {
			notificationTitle = AndroidUtil.getString(R.string.app_ready);
		} else if (Instance.State.isTerminating()) {
			notificationTitle = AndroidUtil.getString(R.string.exiting);
		} else {
			int accountCount = Instance.Registration.getAccountCount();
			final int[] enabledAccounts = Instance.Registration.getEnabledAccountIndexes();
			if (accountCount == 0) {
				notificationTitle = AndroidUtil.getString(R.string.registration_state_no_account);
			} else if ((!IncomingCallsMode.isIncomingCallsEnabled()) && enabledAccounts.length > 0 || enabledAccounts.length == 0) {
				notificationTitle = AndroidUtil.getString(R.string.app_ready);
			} else {
				final String primaryAccountId = Instance.Registration.getDefaultAccountId();
				if (primaryAccountId == null) {
					LOG.fail("No default account?");
					return;
				}

				showAccountStatusNotification(
						primaryAccountId,
						Instance.Registration.getRegistrationState(Instance.Registration.getAccountIndex(primaryAccountId)));
				return;
			}
		}

		final Notification notification = notificationHandler.createStatusNotification(this, notificationTitle, icon, -1, false);
		AndroidUtil.handler.post(() -> Instance.Notifications.update(notification));
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean isZrtpEnabled() {
		return true;
	}

	/**
	 * Left empty, so no quick-dial migration is performed.
	 */
	@Override
	public void migrateQuickDial() {

	}

	private void registerExitServiceStartCallback() {
		// Removes any earlier listener so repeated registration leaves only one.
		unregisterExitServiceStartCallback();

		mExitServiceStartCb = new LifecycleListeners.OnActivityResumed() {
			boolean tryingToStart;

			@Override
			public void onActivityResumed(android.app.Activity activity) {
				// Each resume schedules a single check 100 ms later, and tryingToStart stops
				// resumes in that window from scheduling more. On failure the listener stays for
				// the next resume.
				if (tryingToStart) return;
				AndroidUtil.handler.postDelayed(() -> {
					if (maybeStartExitService()) {
						unregisterExitServiceStartCallback();
					}

					tryingToStart = false;
				}, 100);
				tryingToStart = true;
			}
		};

		LifecycleTracker.getInstance().registerLifecycleListener(mExitServiceStartCb);
	}

	private boolean maybeStartExitService() {
		final ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
		// Fills in the importance of this process. The service starts only at
		// IMPORTANCE_FOREGROUND.
		ActivityManager.getMyMemoryState(myProcess);

		if (myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			startService(new Intent(this, ExitService.class));
			return true;
		}

		return false;
	}

	private void unregisterExitServiceStartCallback() {
		if (mExitServiceStartCb != null) {
			LifecycleTracker.getInstance().unregisterLifecycleListener(mExitServiceStartCb);
		}
	}

	@Override
	public void updateNotificationChannel() {
		getSoftphoneNotificationHandler().updateNotificationAttributes();
	}

	private void savePreference(String preferencesName, String key, boolean value) {
		final SharedPreferences prefs = getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// apply commits to memory at once and writes to disk asynchronously.
		prefs.edit().putBoolean(key, value).apply();
	}

	private void ensureAliasesInValidState() {
		final boolean mediaAliasEnabled = MessageUtil.isMediaMessagingSupported();
		Util.enableComponent(ALIAS_MEDIA, mediaAliasEnabled);

		// The dial alias is enabled only while at least one account is enabled.
		final boolean dialEnabled = Instance.Registration.getEnabledAccountIndexes().length > 0;
		Util.enableComponent("cz.dorvezo.softphone.DialAlias", dialEnabled);
	}
}
