package cz.dorvezo.wizard;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cz.dorvezo.content.GuiContext;
import cz.dorvezo.util.Util;
import cz.dorvezo.wizard.fragment.EulaFragmentBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the welcome wizard.
 */
public class SoftphoneWizardFragmentCollectionFactory {

    /** The EULA page, or null when there is no EULA to show. */
    protected EulaFragmentBase newEulaFragmentInstance() {
        // With no EULA address there is nothing to agree to, so it counts as agreed at once and
        // the accounts may register.
        if (TextUtils.isEmpty(GuiContext.instance().eulaUrl.get())) {
            EulaFragmentBase.agree();
            return null;
        }
        // Without a web view the page cannot show the EULA, so it is left out and the EULA stays
        // unagreed.
        return Util.isWebViewAvailable() ? new EulaFragmentBase() : null;
    }

    /** The pages still to be shown, in order. */
    public List<Fragment> createFragments() {
        List<Fragment> pages = new ArrayList<>();
        if (!GuiContext.instance().eulaAgreed.get()) {
            EulaFragmentBase eula = newEulaFragmentInstance();
            if (eula != null)
                pages.add(eula);
        }
        return pages;
    }
}
