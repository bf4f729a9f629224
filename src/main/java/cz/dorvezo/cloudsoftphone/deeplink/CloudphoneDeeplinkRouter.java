/*
 * Routes incoming deep links according to whether the app is provisioned. Phone numbers and URL
 * commands are dropped until provisioning is done. A cloud account either starts first-time
 * provisioning, or is checked against the stored provisioning code and the default account's
 * stored cloud username and password. Any mismatch or missing piece sends the user through the
 * reset activity, which carries the new account along; only a full match brings up the home
 * screen. onCreate must run before the handlers, since it creates the command processor, context
 * interface and initial screen they use.
 */
package cz.dorvezo.cloudsoftphone.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Application;
import cz.dorvezo.cloudsoftphone.InitialScreen;
import cz.dorvezo.cloudsoftphone.LoginActivity;
import cz.dorvezo.cloudsoftphone.content.AndroidUrlCommandProcessor;
import cz.dorvezo.cloudsoftphone.content.CloudphoneAndroidUrlCommandProcessor;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContextInterface;
import cz.dorvezo.cloudsoftphone.registration.WebRegistrationActivity;
import cz.dorvezo.deeplink.SoftphoneDeeplinkRouter;
import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.deeplink.entity.TelecomNumber;
import cz.dorvezo.forms.activity.ResetActivity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.softphone.app.HomeActivity;

public class CloudphoneDeeplinkRouter extends SoftphoneDeeplinkRouter {

    public static final Log LOG = new Log(CloudphoneDeeplinkRouter.class);

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);

        // These three fields are null until this runs, so any handler called before onCreate would
        // throw.
        mCommandProcessor = new CloudphoneAndroidUrlCommandProcessor();
        mContextInterface = new CloudphoneContextInterface();
        // The initial screen is read once here, so startInitialProvisioning always sees the web
        // registration URL as it was at creation.
        mInitialScreen = mContextInterface.getInitialScreen();
    }



    protected AndroidUrlCommandProcessor mCommandProcessor;
    protected InitialScreen mInitialScreen;
    protected CloudphoneContextInterface mContextInterface;

    @Override
    public void onPhoneNumber(TelecomNumber number, DialAction action) {
        // Unlike onCloudAccount, an unprovisioned app ignores the number silently and does not
        // prompt for provisioning.
        if (!isProvisioned()) return;
        super.onPhoneNumber(number, action);
    }

    @Override
    public void onCommand(Uri urlCommand) {
        if (!isProvisioned()) return;
        // The app is brought up first, so the command is processed with it running.
        ensureAppRunning();
        mCommandProcessor.processCommandUri(urlCommand);
    }

    @Override
    public void onCloudAccount(CloudAccount cloudAccount) {
        // Without provisioning there is nothing stored to compare, so the link's account goes
        // straight to login or web registration.
        if (!isProvisioned()) {
            startInitialProvisioning(cloudAccount);
            return;
        }
        ensureAppRunning();

        String code = mContextInterface.getProvisioningCode();

        if (TextUtils.isEmpty(code)) {
            LOG.warning("App is provisioned but there is no provider code, resetting app");
            startResetAndProvisioning(cloudAccount);
            return;
        }

        // The match ignores case, so a cloud ID that differs from the stored code only in letter
        // case does not trigger a reset.
        if (!cloudAccount.getFullCloudId().equalsIgnoreCase(code)) {
            startResetAndProvisioning(cloudAccount);
            return;
        }

        AccountXml account = Instance.Registration.getDefaultAccount();
        if (account == null) {
            LOG.warning("Failed to load account xml, resetting app");
            startResetAndProvisioning(cloudAccount);
            return;
        }

        CloudAccount currentAccount;
        // If rebuilding the stored account throws IllegalArgumentException, the stored data is
        // treated as unusable and the app is reset to the link's account.
        try {
            Xml accountXml = account.getXml();
            currentAccount = new CloudAccount(
                    code,
                    accountXml.getChildValue("cloud_username"),
                    accountXml.getChildValue("cloud_password"));
        } catch (IllegalArgumentException ex) {
            startResetAndProvisioning(cloudAccount);
            return;
        }

        // This relies on CloudAccount.equals to compare the code together with the stored cloud
        // username and password; any difference re-provisions.
        if (!currentAccount.equals(cloudAccount)) {
            startResetAndProvisioning(cloudAccount);
            return;
        }

        // Every check passed, so the link names the account already in use and only the home
        // screen is shown.
        start();
    }

    protected void startInitialProvisioning(CloudAccount cloudAccount) {
        // A null or empty web registration URL selects the native login screen; otherwise web
        // registration is used. Both intents use the same action and extra key, so the receiving
        // screen reads the account the same way.
        if (TextUtils.isEmpty(mInitialScreen.webRegistrationUrl)) {
            LOG.info("Provisioning as " + cloudAccount.getAuthority());
            mContext.startActivity(new Intent(mContext, LoginActivity.class)
                    .setAction("cz.dorvezo.softphone.ROUTER_CLOUD_ACCOUNT")
                    .putExtra("cz.dorvezo.softphone.ROUTER_CLOUD_ACCOUNT", cloudAccount));
        } else {
            LOG.info("Web provisioning as " + cloudAccount.getAuthority());
            mContext.startActivity(new Intent(mContext, WebRegistrationActivity.class)
                    .setAction("cz.dorvezo.softphone.ROUTER_CLOUD_ACCOUNT")
                    .putExtra("cz.dorvezo.softphone.ROUTER_CLOUD_ACCOUNT", cloudAccount));
        }
    }

    // Restarts the app to facilitate automatic re-provisioning with a different CloudAccount
    protected void startResetAndProvisioning(CloudAccount cloudAccount) {
        LOG.info("Re-provisioning as " + cloudAccount.getAuthority());
        mContext.startActivity(new Intent(mContext, ResetActivity.class)
                .setAction("cz.dorvezo.softphone.ROUTER_CLOUD_ACCOUNT")
                .putExtra("cz.dorvezo.softphone.ROUTER_CLOUD_ACCOUNT", cloudAccount));
    }

    // Make sure the default entry point into app is running
    protected void start() {
        mContext.startActivity(new Intent(mContext, HomeActivity.class));
    }

    /**
     * This is asked of the application singleton on every call, so a change in provisioning state
     * takes effect on the next link.
     */
    protected boolean isProvisioned() {
        return Application.instance()
                .isProvisioned();
    }

}
