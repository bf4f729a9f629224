/*
 * Wires cloud-specific collaborators into activities, fragments, themes, actions and cloud ID
 * consumers as they are created, layered on top of the softphone wiring. It is used when the
 * manifest meta-data read by Injector names this class. Each public dispatch override calls super
 * first, then checks the runtime type and assigns a fresh cloud context, callback or router to the
 * object's field. Overrides of softphone hooks replace the softphone values instead of adding to
 * them.
 */
package cz.dorvezo.injector;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.cloudsoftphone.InitialActivityBase;
import cz.dorvezo.cloudsoftphone.browser.UrlLoadingCallback;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContext;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContextInterface;
import cz.dorvezo.cloudsoftphone.deeplink.CloudphoneDeeplinkRouter;
import cz.dorvezo.cloudsoftphone.reprovision.ReprovisionContext;
import cz.dorvezo.cloudsoftphone.reset.ResetContext;
import cz.dorvezo.cloudsoftphone.wizard.CloudEulaFragment;
import cz.dorvezo.cloudsoftphone.wizard.CloudphoneWizardFragmentCollectionFactory;
import cz.dorvezo.deeplink.RouterActivity;
import cz.dorvezo.forms.action.Action;
import cz.dorvezo.forms.action.ReprovisionAction;
import cz.dorvezo.forms.activity.ResetActivity;
import cz.dorvezo.softphone.browser.BrowserFragment;
import cz.dorvezo.theme.CloudphoneTheme;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.CloudIdHelpers;
import cz.dorvezo.wizard.WelcomeWizardActivity;

public class CloudphoneInjector extends SoftphoneInjector {

    @Override
    public void injectActivity(Activity activity) {
        // Calling super first lets the base classes route WelcomeWizardActivity and RouterActivity
        // instances, and those calls land in this class's overrides through virtual dispatch.
        super.injectActivity(activity);

        // Because of the else-if, an activity that is both an InitialActivityBase and a
        // ResetActivity gets only the login context.
        if (activity instanceof InitialActivityBase) {
            injectLoginActivity((InitialActivityBase) activity);
        } else if (activity instanceof ResetActivity) {
            injectResetActivity((ResetActivity) activity);
        }
    }

    @Override
    protected void injectFragment(Fragment fragment) {

        super.injectFragment(fragment);

        if (fragment instanceof CloudEulaFragment) {
            injectCloudEulaFragment((CloudEulaFragment) fragment);
        }
    }

    @Override
    protected void injectTheme(Theme theme) {
        super.injectTheme(theme);

        if (theme instanceof CloudphoneTheme) {
            injectCloudphoneTheme((CloudphoneTheme) theme);
        }
    }

    @Override
    public void injectAction(Action action) {
        super.injectAction(action);

        if (action instanceof ReprovisionAction) {
            injectReprovisionAction((ReprovisionAction) action);
        }
    }

    private void injectCloudphoneTheme(CloudphoneTheme theme) {
        theme.mContextInterface = new CloudphoneContextInterface();
    }

    private void injectCloudEulaFragment(CloudEulaFragment fragment) {
        // The lambda looks up the EULA URL and substitutes its parameters each time the callback
        // runs, so it sees values set after injection.
        fragment.mCallback = () -> CloudphoneContext.instance().replaceUrlParams(CloudphoneContext.instance().eulaUrl.get());
    }

    private void injectLoginActivity(InitialActivityBase activity) {
        activity.mLoginContext = new CloudphoneContextInterface();
    }

    /**
     * No super call, so the softphone wizard fragment factory is never installed here; the cloud
     * factory takes its place.
     */
    @Override
    protected void injectWelcomeWizardActivity(WelcomeWizardActivity activity) {
        activity.mFragmentFactory = new CloudphoneWizardFragmentCollectionFactory();
    }

    private void injectResetActivity(ResetActivity activity) {
        activity.mResetContext = new ResetContext();
    }

    @Override
    protected void injectBrowserFragment(BrowserFragment fragment) {
        // Replaces the softphone callback, which returned false for every URL.
        fragment.mUrlLoadingCallback = new UrlLoadingCallback();
    }

    private void injectReprovisionAction(ReprovisionAction action) {
        action.mReprovisioningContext = new ReprovisionContext();
    }

    @Override
    protected void injectCloudIdConsumer(CloudIdHelpers.CloudIdConsumer cloudIdConsumer) {
        // The provider reads the provisioning code on each call rather than capturing it at
        // injection time.
        cloudIdConsumer.setProvider(() -> CloudphoneContext.instance().provCode.get());
    }

    @Override
    protected void injectRouterActivity(RouterActivity activity) {
        activity.setDispatcher(new CloudphoneDeeplinkRouter());
    }
}
