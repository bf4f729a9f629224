/*
 * Exercises the history tab against a fake Broadsoft XSI server. The server is started on a free
 * port with user bob and two logged calls, a missed one and a newer placed one. The default
 * provisioning data is rewritten to point at that port, then a provisioning server is started and
 * bob logs in. The tab must list both calls newest first, and deleting the missed call in edit
 * mode must remove only that entry on the server. Both servers are stopped in a finally block,
 * even when an assertion fails.
 */
package cz.dorvezo.softphone.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.broadsoft.xsi.XsiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import cz.dorvezo.cloudprovisioning.ProvisioningServer;
import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;
import cz.dorvezo.softphone.app.Tab;
import cz.dorvezo.softphone.history.fragment.BroadsoftHistoryFragment;

/** The history tab of an account with a Broadsoft XSI server: the server's call logs, read and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BroadsoftHistoryTest {
    /**
     * Reads the text of the child with the given id in a row built by the adapter.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHistoryTabReadsAndDeletesTheServerCallLog() throws Exception {
        // Bob's account must be the only one, so that the tab picks the server-backed history.
        Instance.deinit(); // a new process: no engine (nor accounts) left from an earlier test
        // Port 0 lets the server take any free port; `getPort` reports it below.
        XsiServer xsi = XsiServer.start(0);
        xsi.addUser("bob", "bob-sip");
        long now = System.currentTimeMillis();
        // Carol's call is one minute old and Dave's thirty seconds, so Dave's must come first in
        // the list.
        xsi.logCall("bob", "missed", "200", "Carol", now - 60_000);
        // The returned id of the placed call is kept to compare with what remains on the server
        // after the deletion.
        String placed = xsi.logCall("bob", "placed", "300", "Dave", now - 30_000);
        // the provisioning data, with bob's xsiUrl on the port the XSI stand-in got
        File clouds = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clouds.xml");
        // Every "localhost:" plus default port in the provisioning text is replaced by the port
        // the server actually got.
        Files.writeString(clouds.toPath(), Files.readString(new File(ProvisioningServer.DEFAULT_DATA).toPath())
                .replace("localhost:" + XsiServer.DEFAULT_PORT, "localhost:" + xsi.getPort()));
        ProvisioningServer provisioning = CloudLogin.startServer(clouds);
        try {
            // Login must complete before the tab opens, because an account with an XSI URL is what
            // switches the history to `BroadsoftHistoryFragment`.
            CloudLogin.login("bob@rentavel", "bob-secret");
            HomeActivity home = HomeTabs.open(Tab.HISTORY).get();
            ListView list = HomeTabs.fragment(home, BroadsoftHistoryFragment.class).requireView().findViewById(R.id.history_list);
            // Polls up to 5000 ms while the call logs are fetched from the server.
            CloudLogin.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Dave", text(list.getAdapter().getView(0, null, list), R.id.group_name));
            assertEquals("Carol", text(list.getAdapter().getView(1, null, list), R.id.group_name));

            // the missed call is selected in the edit mode and deleted on the server
            assertTrue(shadowOf(home).clickMenuItem(R.id.edit));
            // In edit mode, a click on a row's item selects it instead of calling. Row 1 is
            // Carol's missed call.
            list.getAdapter().getView(1, null, list).findViewById(R.id.item).performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            home.findViewById(R.id.edit_bar).findViewById(R.id.recycle_bin_history).performClick();
            // The deletion reaches the server asynchronously, so this polls the server's own log
            // for up to 5000 ms.
            CloudLogin.idleUntil(() -> xsi.callLogIds("bob").size() == 1, 5000);
            // Only the placed call's id may remain, which proves the missed one was the entry
            // deleted.
            assertEquals(Collections.singletonList(placed), xsi.callLogIds("bob"));
            assertEquals(1, list.getAdapter().getCount());
        } finally {
            // Stopping both servers frees their ports for later tests.
            provisioning.stop();
            xsi.stop();
        }
    }
}
