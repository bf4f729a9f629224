/*
 * Implements ContextInterface by forwarding each call to a singleton. URL commands and the
 * provisioning code go to CloudphoneContext, and every other call goes to CloudphoneApplication.
 * It holds no state of its own.
 */
package cz.dorvezo.cloudsoftphone.content;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.cloudsoftphone.InitialScreen;
import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;

import java.io.File;

public class CloudphoneContextInterface implements ContextInterface {

    @Override
    public void onProvisioned(Xml oldProvisioning, Xml pNewProvisioning) {
        // Passes the previous and the new provisioning documents on in the same order.
        CloudphoneApplication.instance().onProvisioned(oldProvisioning, pNewProvisioning);
    }

    @Override
    public InitialScreen getInitialScreen() {
        return CloudphoneApplication.instance().getInitialScreen();
    }

    @Override
    public File getProvisioningFile() {
        return CloudphoneApplication.instance().getProvisioningFile();
    }

    @Override
    public void resetIfRequested() {
        CloudphoneApplication.instance().resetIfRequested();
    }

    @Override
    public void onReset() {
        CloudphoneApplication.instance().onReset();
    }

    @Override
    public void cancelAllNotifications() {
        CloudphoneApplication.instance().cancelAllNotifications();
    }

    @Override
    public boolean handleUrlCommand(String pCommand) {
        return CloudphoneContext.instance().handleUrlCommand(pCommand);
    }

    @Override
    public String getProvisioningCode() {
        // Returns null before CloudphoneContext is initialized; after that it returns the current
        // value of that context's provCode field.
        if (!CloudphoneContext.isInitialized())
            return null;
        return CloudphoneContext.instance().provCode.get();
    }
}
