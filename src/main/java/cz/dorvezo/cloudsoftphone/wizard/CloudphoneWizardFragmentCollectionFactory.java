/*
 * Chooses which EULA fragment, if any, the setup wizard shows.
 */
package cz.dorvezo.cloudsoftphone.wizard;

import android.text.TextUtils;

import cz.dorvezo.content.GuiContext;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.util.Util;
import cz.dorvezo.wizard.SoftphoneWizardFragmentCollectionFactory;
import cz.dorvezo.wizard.fragment.EulaFragmentBase;

public class CloudphoneWizardFragmentCollectionFactory extends SoftphoneWizardFragmentCollectionFactory {

    @Override
    protected EulaFragmentBase newEulaFragmentInstance() {
        // With no EULA URL, agreement is recorded as given and all registrations are updated. The
        // null return then skips the step without holding registration back.
        if (TextUtils.isEmpty(GuiContext.instance().eulaUrl.get())) {
            GuiContext.instance().eulaAgreed.set(true);
            Instance.Registration.updateAll();
            return null; // no EULA to show
        }
        // A URL exists but cannot be rendered without a WebView, so null is returned here too. In
        // this case the EULA is not marked as agreed.
        return Util.isWebViewAvailable() ? new CloudEulaFragment() : null;
    }

}
