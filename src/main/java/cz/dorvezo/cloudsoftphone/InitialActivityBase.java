package cz.dorvezo.cloudsoftphone;

import android.os.Bundle;

import cz.dorvezo.app.Activity;
import cz.dorvezo.cloudsoftphone.content.ContextInterface;

/**
 * Base of the screens shown before the app is provisioned; the injector gives them the app's context.
 */
public abstract class InitialActivityBase extends Activity {
    public ContextInterface mLoginContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // without provisioning there is no app to start
        getMetaData().putBoolean("cz.dorvezo.app.start", false);
        super.onCreate(savedInstanceState);
    }
}
