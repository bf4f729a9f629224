/*
 * Connects the URL command processor to the app: tags that Tab.from recognises open that tab in
 * HomeActivity, and all other commands go to CloudphoneContext.
 */
package cz.dorvezo.cloudsoftphone.content;

import android.content.Intent;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.Tab;

public class CloudphoneAndroidUrlCommandProcessor extends AndroidUrlCommandProcessor {
    @Override
    protected boolean handleUrlCommand(String pCommand) {
        // Commands are refused with false until CloudphoneContext is initialized.
        if (!CloudphoneContext.isInitialized())
            return false;
        return CloudphoneContext.instance().handleUrlCommand(pCommand);
    }

    @Override
    protected boolean isValidTabTag(String pTab) {
        return Tab.from(pTab) != null;
    }

    @Override
    protected boolean showTabWithId(String pTabTag) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        // The method reports true once the launch is requested.
        Intent intent = new Intent(AndroidUtil.getContext(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cz.dorvezo.softphone.TAB_ID", pTabTag);
        intent.setAction("cz.dorvezo.softphone.SHOW_TAB");

        AndroidUtil.getContext().startActivity(intent);
        return true;
    }
}
