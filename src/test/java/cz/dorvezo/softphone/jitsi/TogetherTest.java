/*
 * Drives the conferencing tab under Robolectric. It opens the home screen on that tab with a room
 * address and checks that the tab's web view loaded it. It then plays the page's join message
 * through the JavaScript bridge and checks that the same web view is moved into the conference
 * activity the app starts.
 */
package cz.dorvezo.softphone.jitsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;

/** The Together conferencing tab's page moves to the conference screen when it joins a room. */
@RunWith(RobolectricTestRunner.class)
public class TogetherTest {
    @After
    public void end() {
        // Runs after each test, so the next test does not begin with the instance this one set up.
        Instance.deinit();
    }

    @Test
    public void joiningARoomShowsThePageOnTheConferenceScreen() {
        HomeActivity home = HomeTabs.openConferencing("jitsi", "https://together.test").get();
        FrameLayout landing = (FrameLayout) HomeTabs.fragment(home, TogetherFragment.class).requireView();
        WebView page = (WebView) landing.getChildAt(0);
        assertEquals("https://together.test", shadowOf(page).getLastLoadedUrl());

        // the page tells the app that it joins a room
        ((MessageChannelInterface) shadowOf(page).getJavascriptInterface(MessageChannelInterface.JAVASCRIPT_INTERFACE_NAME))
                .onMessage("{\"type\":\"JOINING ROOM\"}");
        // The bridge message is handled through the main looper, so the started activity shows up
        // only after the looper idles.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TogetherActivity.class.getName(), next.getComponent().getClassName());
        TogetherActivity conference = Robolectric.buildActivity(TogetherActivity.class, next).setup().get();
        // assertSame on the parent proves that the page view itself was moved, not loaded again in
        // a new WebView.
        assertSame(conference.getContentView(), page.getParent());
    }
}
