/*
 * Implements the reset activity's context by passing each of its three calls (request reset,
 * cancel notifications, on reset) unchanged to the application singleton.
 */
package cz.dorvezo.cloudsoftphone.reset;

import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;
import cz.dorvezo.forms.activity.ResetActivity;

public class ResetContext implements ResetActivity.ResetContext {

    @Override
    public void requestReset() {
        CloudphoneApplication.instance().requestReset();
    }

    @Override
    public void cancelAllNotifications() {
        CloudphoneApplication.instance().cancelAllNotifications();
    }

    @Override
    public void onReset() {
        CloudphoneApplication.instance().onReset();
    }
}
