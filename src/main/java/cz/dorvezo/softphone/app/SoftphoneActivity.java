package cz.dorvezo.softphone.app;

import android.os.Bundle;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;

/**
 * Base of the activities that need the running softphone: starts the application if it is not running.
 */
public class SoftphoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can rely on a running application after super.onCreate.
        if (!Application.isRunning())
            Application.start();
    }
}
