package cz.dorvezo.content;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.data.CallActionSheetConfig;

/** Base of the activity showing the dial action sheet the SDK asked for (see CallHandlerAppInterface). */
public abstract class CallActionSheetConfigDialogActivity extends Activity {

    /** The action sheet to show. */
    protected CallActionSheetConfig getConfig() {
        return Application.instance().getCurrentActionSheetConfig();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the activity really ends, not when it is recreated, so the new
        // instance still finds the config.
        if (isFinishing())
            Application.instance().setCurrentActionSheetConfig(null);
        super.onDestroy();
    }
}
