/*
 * Runs the welcome wizard against the CloudLogin.Server rule for two logins: one whose account
 * makes the wizard show CloudEulaFragment, and one that skips it. Each test logs in, clears what
 * the login started, and builds WelcomeWizardActivity. It then checks that agreement, the done
 * flag and the start of HomeActivity happen exactly when the wizard finishes.
 */
package cz.dorvezo.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.wizard.CloudEulaFragment;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeWizardTest {
    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();

    @Before
    public void setUp() {
        // without a WebView the wizard leaves the EULA out
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
    }

    @Test
    public void eulaIsShownAndAgreedBeforeHome() throws Exception {
        CloudLogin.login("carol@rentavel-eula", "carol-secret");
        CloudLogin.clearStarted();
        // Before the wizard runs, the agreement flag is false for this login.
        assertFalse(GuiContext.instance().eulaAgreed.get());

        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CloudEulaFragment);
        // While the EULA is shown, nothing has been started and the wizard is not marked done.
        assertNull(shadowOf(wizard).getNextStartedActivity());
        assertFalse(WelcomeWizardActivity.isWizardDone());

        assertEquals("Next", ((Button) wizard.findViewById(R.id.next)).getText().toString());
        // One tap on Next records the agreement, marks the wizard done, starts HomeActivity and
        // finishes the wizard.
        wizard.findViewById(R.id.next).performClick();
        assertTrue(GuiContext.instance().eulaAgreed.get());
        assertTrue(WelcomeWizardActivity.isWizardDone());
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void cloudWithoutEulaGoesStraightHomeAndOnlyOnce() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        CloudLogin.clearStarted();

        WelcomeWizardActivity wizard = Robolectric.buildActivity(WelcomeWizardActivity.class).setup().get();
        // For this login, setup() alone sets the agreement, finishes the wizard and starts
        // HomeActivity, with no tap.
        assertTrue(GuiContext.instance().eulaAgreed.get());
        assertTrue(wizard.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());

        // the next start of the app opens the home screen, not the wizard
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Within the same test, the done state left by the wizard makes SplashActivity open
        // HomeActivity and not the wizard.
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
