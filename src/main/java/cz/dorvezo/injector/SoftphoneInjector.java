package cz.dorvezo.injector;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.deeplink.RouterActivity;
import cz.dorvezo.deeplink.SoftphoneDeeplinkRouter;
import cz.dorvezo.softphone.browser.BrowserFragment;
import cz.dorvezo.wizard.SoftphoneWizardFragmentCollectionFactory;
import cz.dorvezo.wizard.WelcomeWizardActivity;

/**
 * Default implementation of Injector for Softphone. Use this class if you want
 * to provide custom implementation of injectable elements.
 *
 * This implementation contains:
 * - injecting SoftphoneWizardFragmentCollectionFactory to a WelcomeWizardActivity
 *   to provide the default behavior for the application Account Management
 */
public class SoftphoneInjector extends Injector {

    @Override
    protected void injectActivity(Activity activity) {
        // Calling super keeps the base WelcomeWizardActivity dispatch.
        super.injectActivity(activity);

        if (activity instanceof RouterActivity) {
            injectRouterActivity((RouterActivity) activity);
        }
    }

    @Override
    protected void injectWelcomeWizardActivity(WelcomeWizardActivity activity) {
        // Sets the default wizard factory. Subclasses that override this replace it entirely.
        activity.mFragmentFactory = new SoftphoneWizardFragmentCollectionFactory();
    }

    @Override
    protected void injectFragment(Fragment fragment) {
        super.injectFragment(fragment);

        if (fragment instanceof BrowserFragment) {
            injectBrowserFragment((BrowserFragment) fragment);
        }
    }

    protected void injectBrowserFragment(BrowserFragment browserFragment) {
        // The default callback returns false for every URL. Subclasses replace it through this
        // hook.
        browserFragment.mUrlLoadingCallback = url -> false;
    }

    protected void injectRouterActivity(RouterActivity activity) {
        // The default deep-link dispatcher. Subclasses override this to use their own router.
        activity.setDispatcher(new SoftphoneDeeplinkRouter());
    }
}
