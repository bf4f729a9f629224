/*
 * Forwards a reprovisioning request from the reprovision action straight to the application
 * singleton.
 */
package cz.dorvezo.cloudsoftphone.reprovision;

import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;
import cz.dorvezo.forms.action.ReprovisionAction;

public class ReprovisionContext implements ReprovisionAction.ReprovisioningContext {

    @Override
    public void reprovision() {
        CloudphoneApplication.instance().reprovision();
    }

}
