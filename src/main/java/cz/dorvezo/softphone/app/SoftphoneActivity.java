package cz.dorvezo.softphone.app;

import android.os.Bundle;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;

/**
 * Base of the activities that need the running softphone: starts the application if it is not running.
 */
public class SoftphoneActivity extends Activity {
    static final String META_START = "cz.dorvezo.app.start";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the base activity would open the base UI; these activities are part of it
        getMetaData().putBoolean(META_START, false);
        super.onCreate(savedInstanceState);
        if (!Application.isRunning())
            Application.start();
    }
}
