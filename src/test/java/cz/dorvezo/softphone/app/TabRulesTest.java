/*
 * Checks the rules that turn settings into tabs and tabs into fragments. TabOrder filters a
 * comma-separated tag list against the known tabs and the provisioning, prefers the user's order,
 * picks the initial tab, and re-sorts by policy when the screen is too narrow. TabFragmentHandler
 * maps positions to tab fragments and ties the selected flag to a lifecycle owner's state. The
 * setup logs in before each test so the provisioning and SoftphoneGuiContext exist, and settings
 * written in one step of a test stay in effect for its later steps.
 */
package cz.dorvezo.softphone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.keypad.KeypadFragment;
import cz.dorvezo.softphone.quickdial.QuickDialFragment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabRulesTest {
    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, under the server rule, so TabOrder has a provisioning to filter
        // against.
        CloudLogin.login("alice@rentavel", "alice-secret");
    }

    @Test
    @Config(qualifiers = "w1000dp-h1600dp")
    public void tabOrderRules() {
        // unknown tags and tabs the provisioning does not list are left out
        assertEquals(Arrays.asList(Tab.HISTORY, Tab.KEYPAD), TabOrder.getTabs("history,bogus,keypad,conferencing"));

        // the user's own order wins over the provisioned one
        SoftphoneGuiContext.instance().userTabOrder.set("history,keypad");
        SoftphoneGuiContext.instance().initialTab.set("history");
        // build() is called after both settings are written, so it reads them; the argument-free
        // getTabs() also follows the user's order.
        TabOrder order = TabOrder.build();
        assertEquals(Arrays.asList(Tab.HISTORY, Tab.KEYPAD), TabOrder.getTabs());
        assertEquals(Tab.HISTORY, order.getInitialTab());
        // History is first in the user's order, so its position is 0.
        assertEquals(0, order.getInitialTabPos());
        assertEquals(Tab.KEYPAD, order.findTabByTag("keypad"));
        // With two tabs, position 2 is past the end and gives null rather than an exception.
        assertNull(order.tabForPosition(2));

        // an initial tab that is not shown falls back to the keypad
        SoftphoneGuiContext.instance().initialTab.set("messages");
        // "messages" is not among the shown tabs (history and keypad), so the fallback applies
        // even though history is first.
        assertEquals(Tab.KEYPAD, TabOrder.build().getInitialTab());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void tooManyTabsForTheScreenAreSortedByPolicy() {
        // At 320dp the policy order moves quick dial after contacts; the provisioned order keypad,
        // quickdial, history, contacts, messages is not kept.
        List<Tab> sorted = Arrays.asList(Tab.KEYPAD, Tab.HISTORY, Tab.CONTACTS, Tab.QUICK_DIAL, Tab.MESSAGES);
        assertEquals(sorted, TabOrder.getTabs("keypad,quickdial,history,contacts,messages"));

        // turned on its side the phone still has room for the tabs of its shorter side
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(sorted, TabOrder.getTabs("keypad,quickdial,history,contacts,messages"));
    }

    @Test
    public void tabFragmentHandlerPositionRules() {
        Owner owner = new Owner();
        // The handler follows the given owner's lifecycle, so an Owner is enough and no activity
        // is needed.
        TabFragmentHandler handler = new TabFragmentHandler(owner);
        // Two tabs with keypad as the initial tab; fragments are created at positions 0 and 1.
        handler.createTabs(new TabOrder(Arrays.asList(Tab.KEYPAD, Tab.QUICK_DIAL), Tab.KEYPAD));
        assertEquals(2, handler.getTabFragmentsCount());
        HomeFragment keypad = handler.getTabFragment(0);
        HomeFragment quickDial = handler.getTabFragment(1);
        // Looking up by tab kind with an empty string returns the same instance as position 0.
        assertSame(keypad, handler.getFragment(Tab.KEYPAD, ""));
        assertNull(handler.getTabFragment(-1));
        assertNull(handler.getTabFragment(2));

        // Five is past the last index for two tabs, and the position is clamped to 1.
        handler.updateCurrentPosition(5);
        assertEquals(1, handler.getCurrentPosition());

        // before the screen is resumed a selection is only remembered; resuming selects it
        handler.onPageSelected(0);
        assertEquals(0, handler.getCurrentPosition());
        assertFalse(keypad.isSelected());
        // Moving the registry to RESUMED applies the selection remembered while it was CREATED.
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        assertTrue(keypad.isSelected());
        handler.onPageSelected(1);
        assertFalse(keypad.isSelected());
        assertTrue(quickDial.isSelected());
        // Back is consumed while position 1 is current; after resetCurrentPosition below the same
        // call returns false.
        assertTrue(handler.onBackPressed()); // the tab does not handle back itself
        // Dropping back to STARTED clears the current tab's selected flag.
        owner.registry.setCurrentState(Lifecycle.State.STARTED);
        assertFalse(quickDial.isSelected());

        // a tab fragment is added once, and only one of the tab kinds
        handler.addTabFragment(keypad);
        handler.addTabFragment(new HomeFragment());
        // Neither the repeated keypad nor the plain HomeFragment is added, so the count stays 2.
        assertEquals(2, handler.getTabFragmentsCount());
        KeypadFragment another = new KeypadFragment();
        // Inserting by index accepts a second KeypadFragment at 1 and shifts quick dial from 1 to
        // 2.
        handler.addTabFragment(1, another);
        assertEquals(1, handler.getFragmentPos(another));
        assertEquals(2, handler.getFragmentPos(quickDial));
        assertSame(quickDial, handler.findTabFragment(QuickDialFragment.class));

        handler.resetCurrentPosition();
        assertFalse(handler.onBackPressed());
    }

    /**
     * A minimal LifecycleOwner whose state the test moves by hand; it starts at CREATED so nothing
     * is resumed until the test asks.
     */
    private static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.CREATED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
