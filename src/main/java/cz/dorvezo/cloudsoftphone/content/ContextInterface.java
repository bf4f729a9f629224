/*
 * Declares the hooks the content package uses to reach the application: provisioning callbacks and
 * file, initial screen, reset, cancelling notifications, URL commands and the provisioning code.
 */
package cz.dorvezo.cloudsoftphone.content;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.cloudsoftphone.InitialScreen;

import java.io.File;

public interface ContextInterface {

    void onProvisioned(Xml oldProvisioning, Xml pNewProvisioning);

    InitialScreen getInitialScreen();

    File getProvisioningFile();

    void resetIfRequested();

    void onReset();

    void cancelAllNotifications();

    boolean handleUrlCommand(String pCommand);

    String getProvisioningCode();
}
