package cz.dorvezo.forms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jakewharton.processphoenix.ProcessPhoenix;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.deeplink.Routes;
import cz.dorvezo.deeplink.entity.CloudAccount;

/**
 * Resets the app to its state before provisioning and restarts it. Started with
 * {@link #FORCE_RESET_APP_ACTION}, or with {@link Routes#ROUTER_ACTION_CLOUD_ACCOUNT} and a
 * {@link CloudAccount}, which is then provisioned in the restarted app.
 * The app injects what a reset does, as a {@link ResetContext}.
 */
public class ResetActivity extends Activity
{
	private static final Log LOG = new Log(ResetActivity.class);

	public static final String FORCE_RESET_APP_ACTION = "cz.dorvezo.softphone.FORCE_RESET_APP";

	public interface ResetContext {
		/** marks the app's data to be wiped when it terminates */
		void requestReset();

		void cancelAllNotifications();

		/** forgets what the app set up outside its data */
		void onReset();
	}

	public ResetContext mResetContext;

	/** held here, as the application holds its termination callbacks weakly */
	private static Application.OnTerminated sRestart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return; // the reset is already running
		}
		if (mResetContext == null) {
			LOG.error("No reset context injected");
			finish();
			return;
		}

		LOG.info("Resetting the app (%s)", getIntent().getAction());
		// All three steps run before the terminator executes below.
		mResetContext.cancelAllNotifications();
		mResetContext.onReset();
		mResetContext.requestReset();

		// The cloud account is read only for the cloud-account route; with FORCE_RESET_APP_ACTION
		// it stays null.
		CloudAccount cloudAccount = Routes.ROUTER_ACTION_CLOUD_ACCOUNT.equals(getIntent().getAction())
				? getIntent().getParcelableExtra(Routes.ROUTER_ACTION_CLOUD_ACCOUNT) : null;
		if (cloudAccount != null) {
			// once the data is wiped on termination, start again straight into provisioning of the account
			Context context = getApplicationContext();
			// setPackage keeps the VIEW intent for the account's URI inside this app instead of
			// letting another app take it.
			Intent provisioning = new Intent(Intent.ACTION_VIEW, cloudAccount.toUri()).setPackage(getPackageName());
			// Holds the application context, so the restart callback does not keep this activity.
			sRestart = () -> ProcessPhoenix.triggerRebirth(context, provisioning);
			Application.onTerminated.add(sRestart);
			Application.terminator.setIsTerminatePartially(false);
		} else {
			// terminate, wiping the data, and start again
			Application.terminator.setIsTerminatePartially(true);
		}
		Application.terminator.execute();
	}
}
