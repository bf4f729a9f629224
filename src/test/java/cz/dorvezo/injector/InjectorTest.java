/*
 * Checks that the injector named in the manifest is a single CloudphoneInjector and that it fills
 * each consumer's field with a cloud-specific implementation. Each consumer is built or inflated
 * first and then injected. The cloud id consumer is handed a provider only after a login, so that
 * an id exists to return.
 */
package cz.dorvezo.injector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cz.dorvezo.ali.Json;
import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.cloudsoftphone.LoginActivity;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContextInterface;
import cz.dorvezo.cloudsoftphone.reprovision.ReprovisionContext;
import cz.dorvezo.cloudsoftphone.reset.ResetContext;
import cz.dorvezo.cloudsoftphone.wizard.CloudphoneWizardFragmentCollectionFactory;
import cz.dorvezo.forms.action.Action;
import cz.dorvezo.forms.action.ReprovisionAction;
import cz.dorvezo.forms.activity.ResetActivity;
import cz.dorvezo.util.CloudIdHelpers;
import cz.dorvezo.wizard.WelcomeWizardActivity;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InjectorTest {
    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();

    @Test
    public void cloudphoneInjectorFillsInTheAppsParts() throws Exception {
        // the manifest's meta-data names the injector
        Injector injector = Injector.instance();
        assertTrue(injector instanceof CloudphoneInjector);
        // Asking twice gives the same object, so every consumer shares one injector.
        assertSame(injector, Injector.instance());

        // The activity is only constructed, not created, so the field checked below is set by the
        // explicit inject call and not by the activity's own startup.
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).get();
        injector.inject(reset);
        assertTrue(reset.mResetContext instanceof ResetContext);

        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).get();
        injector.inject(wizard);
        assertTrue(wizard.mFragmentFactory instanceof CloudphoneWizardFragmentCollectionFactory);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).get();
        injector.inject(login);
        assertTrue(login.mLoginContext instanceof CloudphoneContextInterface);

        // Inflating the action from JSON fills its context without any inject call in the test.
        ReprovisionAction action = (ReprovisionAction) Action.inflate(Json.parse("{\"type\": \"reprovision\"}"));
        assertTrue(action.mReprovisioningContext instanceof ReprovisionContext);

        // cloud id consumers get the provisioned cloud id
        CloudLogin.login("alice@rentavel", "alice-secret");
        AtomicReference<CloudIdHelpers.CloudIdProvider> provider = new AtomicReference<>();
        // The method reference is the consumer; whatever provider the injector passes in is
        // captured in the reference for the check below.
        injector.inject((CloudIdHelpers.CloudIdConsumer) provider::set);
        // The id matches the cloud named in the login above.
        assertEquals("rentavel", provider.get().getCloudId());
    }
}
