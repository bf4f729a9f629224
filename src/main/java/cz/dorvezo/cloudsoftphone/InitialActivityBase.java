package cz.dorvezo.cloudsoftphone;

import android.content.Intent;
import android.os.Bundle;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.cloudsoftphone.content.ContextInterface;
import cz.dorvezo.deeplink.Routes;
import cz.dorvezo.deeplink.entity.CloudAccount;

/**
 * Base of the screens shown before the app is provisioned; the injector gives them the app's context.
 */
public abstract class InitialActivityBase extends Activity {
    public ContextInterface mLoginContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // without provisioning there is no app to start
        getMetaData().putBoolean("cz.dorvezo.app.start", false);
        // Must be set before super.onCreate reads the flag; the cached metadata copy keeps the
        // change.
        super.onCreate(savedInstanceState);
    }

    /** Opens the base screen when the app is provisioned already; true if so. */
    protected boolean startIfProvisioned() {
        if (!Application.instance().isProvisioned())
            return false;
        // Finishing removes this screen from the back stack once the base screen opens.
        Application.startBaseUI(this);
        finish();
        return true;
    }

    /** The cloud account a deep link asked for, or null. */
    protected CloudAccount getRouterCloudAccount(Intent intent) {
        if (intent == null || !Routes.ROUTER_ACTION_CLOUD_ACCOUNT.equals(intent.getAction()))
            return null;
        // Null when the intent carries no such extra.
        return intent.getParcelableExtra(Routes.ROUTER_ACTION_CLOUD_ACCOUNT);
    }
}
