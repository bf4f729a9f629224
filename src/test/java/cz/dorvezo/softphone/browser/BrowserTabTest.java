package cz.dorvezo.softphone.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.browser.BrowserView;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.HomeTabs;
import cz.dorvezo.softphone.app.Tab;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.util.FullScreenFragment;

/** The browser tab loads the provisioned page, again when the page setting changes and from its Home menu item, and takes the page's app: links. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen opened on the browser tab, which shows the provisioned portal page. */
    private ActivityController<HomeActivity> openPortal() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        Xml.parse("<provisioning/>").save(new File(cz.dorvezo.app.Application.Path.data(), "provisioning.xml"));
        cz.dorvezo.app.Application.start();
        SoftphoneGuiContext settings = SoftphoneGuiContext.instance();
        settings.tabOrder.set("keypad,browser");
        settings.customTabUrl.set("https://portal.test/home");

        ActivityController<HomeActivity> controller = HomeTabs.open(Tab.BROWSER);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static WebView webView(HomeActivity home) {
        return HomeTabs.fragment(home, BrowserFragment.class).requireView().findViewById(R.id.webView);
    }

    @Test
    public void theBrowserTabLoadsTheProvisionedPage() throws Exception {
        ActivityController<HomeActivity> controller = openPortal();
        SoftphoneGuiContext settings = SoftphoneGuiContext.instance();
        WebView web = webView(controller.get());
        assertEquals("https://portal.test/home", shadowOf(web).getLastLoadedUrl());

        // a new page setting is loaded when the tab comes back
        settings.customTabUrl.set("https://portal.test/other");
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://portal.test/other", shadowOf(web).getLastLoadedUrl());

        web.loadUrl("https://portal.test/elsewhere");
        assertEquals(true, shadowOf(controller.get()).clickMenuItem(R.id.menu_browser_home));
        assertEquals("https://portal.test/other", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anAppLinkWithAStrayPercentInItsCommandIsTakenWithoutCrashing() {
        WebView web = webView(openPortal().get());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://?_cmd=50%25"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("https://portal.test/home", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void onlyThePortalPageIsAnsweredWhichContactsItsNumbersBelongTo() {
        ActivityController<HomeActivity> controller = openPortal();
        GuiContext.instance().allowIPCInCustomTab.set(true);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = webView(controller.get());
        BrowserView ipc = (BrowserView) shadowOf(web).getJavascriptInterface("AndroidInterface");
        String request = "{\"type\":\"REQUEST CONTACT\",\"id\":\"r1\",\"numbers\":[\"+420111\"]}";

        web.loadUrl("https://elsewhere.test/page");
        ipc.onMessage(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        web.loadUrl("https://portal.test/home/contacts");
        ipc.onMessage(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("+420111"));
    }

    @Test
    public void aFullScreenVideoIsClosedWhenTheScreenIsRecreated() {
        ActivityController<HomeActivity> controller = openPortal();
        shadowOf(webView(controller.get())).getWebChromeClient().onShowCustomView(new View(app), () -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag(FullScreenFragment.class.getName()));

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(FullScreenFragment.class.getName()));
    }
}
