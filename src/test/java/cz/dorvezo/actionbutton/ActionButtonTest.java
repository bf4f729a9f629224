/*
 * Robolectric tests of in-call action buttons. They check how an item parses its conditions and
 * action type, and how the button storage merges items by id, reorders, saves and reloads them.
 * They also check that the call screen lists the buttons whose conditions hold. Items are built by
 * merging attribute values, and the network type is faked through shadows of the connectivity
 * service. Instance.deinit after each test ends calls, so no state carries into the next test.
 */
package cz.dorvezo.actionbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;
import cz.dorvezo.softphone.app.Tab;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.keypad.KeypadFragment;

/** When an in-call action button shows, what it does, and how the provisioned buttons are kept. */
@RunWith(RobolectricTestRunner.class)
public class ActionButtonTest {
    /**
     * The rule is set up around each test, but only the call-screen test uses it, through
     * CloudLogin.login.
     */
    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();

    @After
    public void endCalls() {
        Instance.deinit();
    }

    /**
     * conditions and actionType are merged only when non-null, so passing null leaves the item's
     * own defaults; id and action are always merged.
     */
    private static ActionButtonItem item(String id, String conditions, String actionType, String action) {
        ActionButtonItem item = new ActionButtonItem(MergeableNodeAttributes.gui());
        item.mergeValue("id", id);
        if (conditions != null)
            item.mergeValue("conditions", conditions);
        if (actionType != null)
            item.mergeValue("actionType", actionType);
        item.mergeValue("action", action);
        return item;
    }

    /**
     * Makes the active network report the given transport, so conditions on network type see it.
     */
    private static void network(int transport) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void conditionsOnCallStateAndNetworkDecideWhetherTheButtonShows() {
        // Without conditions the array is empty and the button shows in the state tested.
        ActionButtonItem always = item("1", null, null, "123");
        assertEquals(0, always.getConditions().length);
        assertTrue(always.canShowActionItem(Call.State.Trying));

        // Only the CallState clause survives: the malformed part and the unknown Other key are
        // dropped, leaving one condition that allows two states.
        ActionButtonItem inCall = item("2", "CallState=Established,IncomingRinging; bogus ;Other=1", null, "1");
        assertEquals(1, inCall.getConditions().length);
        assertTrue(inCall.canShowActionItem(Call.State.Established));
        assertTrue(inCall.canShowActionItem(Call.State.IncomingRinging));
        assertFalse(inCall.canShowActionItem(Call.State.Ringing));

        network(NetworkCapabilities.TRANSPORT_WIFI);
        // Keys match regardless of case (networkType and NetworkType), and every condition must
        // hold, so on wifi the Trying state still fails.
        ActionButtonItem wifi = item("3", "networkType=wifi;CallState=Established", null, "1");
        assertEquals(2, wifi.getConditions().length);
        assertTrue(wifi.canShowActionItem(Call.State.Established));
        assertFalse(wifi.canShowActionItem(Call.State.Trying));
        assertFalse(item("4", "NetworkType=cellular", null, "1").canShowActionItem(Call.State.Established));
        // any matches the current network; after switching to cellular, the cellular item shows
        // and none fails.
        assertTrue(item("5", "NetworkType=any", null, "1").canShowActionItem(Call.State.Established));
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        assertTrue(item("4", "NetworkType=cellular", null, "1").canShowActionItem(Call.State.Established));
        assertFalse(item("6", "NetworkType=none", null, "1").canShowActionItem(Call.State.Established));
    }

    @Test
    public void theActionTypeIsReadAndTheStorageMergesByIdAndKeepsTheItems() {
        // Without actionType the action defaults to Dtmf; type names match regardless of case, and
        // the action value is kept as given.
        assertEquals(Action.Type.Dtmf, item("1", null, null, "12#").getAction().type);
        assertEquals(Action.Type.CallControl, item("1", null, "callcontrol", "hangup").getAction().type);
        Action url = item("1", null, "OpenUrl", "https://example.com").getAction();
        assertEquals(Action.Type.OpenUrl, url.type);
        assertEquals("https://example.com", url.value);

        ActionButtonStorage storage = new ActionButtonStorage();
        storage.mergeItem(item("a", null, "Dtmf", "1"), MergeableNodeAttributes.gui());
        storage.mergeItem(item("b", null, "Dtmf", "2"), MergeableNodeAttributes.gui());
        // A second merge with id a replaces that item's fields instead of adding one, so the count
        // stays 2 and a's action becomes 11.
        storage.mergeItem(item("a", "CallState=Established", "Dtmf", "11"), MergeableNodeAttributes.gui());
        assertEquals(2, storage.getItemCount());
        assertEquals("11", storage.getItem("a").getAction().value);
        // Moving index 1 to 0 puts b first; save persists order and content, which a fresh storage
        // reads back.
        storage.moveItem(1, 0);
        storage.save();

        ActionButtonStorage reloaded = new ActionButtonStorage();
        assertEquals(2, reloaded.getItemCount());
        assertEquals("b", reloaded.getItemId(0));
        assertEquals("CallState=Established", reloaded.getItem(1).getConditions()[0].type + "=" + reloaded.getItem(1).getConditions()[0].value);
        // deleteItem returns the removed item, after which looking up its id gives -1.
        assertEquals("a", reloaded.deleteItem("a").getId());
        assertEquals(-1, reloaded.getItemIndex("a"));
    }

    /**
     * Reads the display names the in-call grid's adapter currently lists.
     */
    private static List<String> shownButtons(View callScreen) {
        ListAdapter adapter = ((android.widget.GridView) callScreen.findViewById(R.id.in_dtmf_view)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((ActionButtonItem) adapter.getItem(i)).getDisplayName());
        return names;
    }

    @Test
    public void theProvisionedButtonsShowInACallWhenTheirConditionsHold() throws Exception {
        CloudLogin.login("alice@rentavel", "alice-secret");
        HomeActivity home = HomeTabs.open(Tab.KEYPAD).get();
        View keypad = HomeTabs.fragment(home, KeypadFragment.class).requireView();
        ((cz.dorvezo.widget.TextWithSwKeyboardLayout) keypad.findViewById(R.id.number)).getEditText().setText("500");
        // Dialling 500 starts the call screen, which is then built from the next intent the home
        // activity started.
        keypad.findViewById(R.id.call).performClick();
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        // Opens the grid of action buttons on the call screen.
        root.findViewById(R.id.dtmf_commands_btn).findViewById(R.id._action_btn).performClick();
        // After 10 ms the grid holds Cancel and Help; after another 3.5 s it holds Desk and Help,
        // so the listed buttons change as the call goes on and their conditions start or stop
        // holding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(List.of("Cancel", "Help"), shownButtons(root));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(List.of("Desk", "Help"), shownButtons(root));
    }
}
