/*
 * Receives deeplink callbacks and turns each into an app action. A phone number starts
 * HomeActivity carrying the number and the dial action. A provisioning link brings SplashActivity
 * forward and passes the URI string to SoftphoneGuiContext. A malformed link is only logged, and
 * the cloud-account and command callbacks do nothing. onCreate must run before onPhoneNumber,
 * which uses the stored context, while onProvisioning takes its context from AndroidUtil instead.
 */
package cz.dorvezo.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.deeplink.entity.TelecomNumber;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.SplashActivity;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

public class SoftphoneDeeplinkRouter implements RouterBase {
	private static final Log LOG = new Log(SoftphoneDeeplinkRouter.class);

	protected Context mContext;

	@Override
	public void onCreate(Context context) {
		mContext = context;
	}

	@Override
	public void onCloudAccount(CloudAccount cloudAccount) {
	}

	@Override
	public void onPhoneNumber(TelecomNumber telecomNumber, DialAction dialAction) {
		ensureAppRunning();
		// The receiver gets the number at index 0 and the dial action at index 1, under a key
		// equal to the intent action.
		mContext.startActivity(new Intent(mContext, HomeActivity.class)
				.setAction("cz.dorvezo.softphone.ROUTER_PHONE")
				.putExtra("cz.dorvezo.softphone.ROUTER_PHONE", new Parcelable[]{
						telecomNumber,
						dialAction}));
	}

	@Override
	public void onProvisioning(Uri uri, boolean correctRejectedURL) {
		final Context ctx = AndroidUtil.getContext();
		final Intent intent = new Intent(ctx, SplashActivity.class);
		// NEW_TASK lets the start come from a non-activity context, and CLEAR_TOP drops activities
		// above an existing SplashActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		AndroidUtil.getContext().startActivity(intent);

		ensureAppRunning();
		SoftphoneGuiContext.instance().processUrl(uri.toString(), correctRejectedURL);
	}

	@Override
	public void onMalformedInput(Uri uri){
		LOG.debug("Malformed router link: " + uri.toString());
	}

	@Override
	public void onCommand(Uri uri) {
		// no-op by default
	}

	protected void ensureAppRunning() {
		if(!Application.isRunning()) {
			Application.start();
		}
	}
}
