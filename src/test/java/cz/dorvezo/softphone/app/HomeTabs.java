package cz.dorvezo.softphone.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

/** Test helper: the home screen opened on a tab, and the tab's fragment. */
public final class HomeTabs {
    private HomeTabs() {
    }

    /** Starts the home screen showing the tab, as the app's SHOW_TAB intent does. */
    public static ActivityController<HomeActivity> open(Tab tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .setAction(HomeActivity.ACTION_SHOW_TAB).putExtra(HomeActivity.EXTRA_TAB_ID, tab.tag);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** The app with the "office" account and a device WebView, opened on the conferencing tab of that type and page. */
    public static ActivityController<HomeActivity> openConferencing(String type, String host) {
        // The WebView feature is switched on before the app starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        // The settings below are set after the restart so they apply to the fresh app.
        StoredEvents.startWithOffice();
        SoftphoneGuiContext settings = SoftphoneGuiContext.instance();
        // The conferencing tab is only shown if tabOrder lists it.
        settings.tabOrder.set("keypad,conferencing");
        settings.conferencingEnabled.set(true);
        settings.conferencingType.set(type);
        settings.conferencingUIHost.set(host);
        return open(Tab.CONFERENCING);
    }

    /** The home screen's tab fragment of that type. */
    public static <F extends Fragment> F fragment(HomeActivity home, Class<F> type) {
        // The first fragment of that type is returned.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f))
                return type.cast(f);
        }
        // assertNotNull on null always fails with this message. The return below only satisfies
        // the compiler.
        assertNotNull("no " + type.getSimpleName() + " tab", null);
        return null;
    }
}
