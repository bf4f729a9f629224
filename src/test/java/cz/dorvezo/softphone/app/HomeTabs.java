package cz.dorvezo.softphone.app;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** The home screen's tab fragment of that type. */
    public static <F extends Fragment> F fragment(HomeActivity home, Class<F> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f))
                return type.cast(f);
        }
        assertNotNull("no " + type.getSimpleName() + " tab", null);
        return null;
    }
}
