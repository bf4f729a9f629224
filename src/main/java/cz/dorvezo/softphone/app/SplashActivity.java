package cz.dorvezo.softphone.app;

import android.content.Intent;
import android.os.Bundle;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.cloudsoftphone.LoginActivity;

/**
 * The app's entry: starts the application and opens its base screen, or the login screen when there is no provisioning.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Application.instance().isProvisioned()) {
            Application.startBaseUI(this);
        } else {
            // Login opens without a transition from the splash.
            startActivity(new Intent(this, LoginActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        }
        // Always finishes, so the splash never stays on the back stack.
        finish();
    }
}
