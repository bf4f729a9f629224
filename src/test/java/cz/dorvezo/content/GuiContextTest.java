/*
 * Checks the shared GUI context built from provisioning XML, URL template filling, theme lookups
 * with their fallbacks, and the event bus's delivery through namespaces. The settings test creates
 * a context twice from the same provisioning. This shows that values set through the first context
 * persist and take precedence over provisioned values until cleared with null. The theme test
 * writes theme.json and an image into the app's theme folder, reloads the theme singleton to see
 * the overrides, and then deletes the file to fall back to the app's resources. The event test
 * builds a two-level namespace chain and records the order of delivery.
 */
package cz.dorvezo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContext;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.eventbus.Event;
import cz.dorvezo.commons.eventbus.EventBus;
import cz.dorvezo.commons.eventbus.Namespace;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.theme.Theme;

/** The app's settings, its theme and its event bus. */
@RunWith(RobolectricTestRunner.class)
public class GuiContextTest {
    /**
     * Provisioned defaults shared by the first two tests: a support email, an account limit of 3
     * and a flag set to 1, which reads back as true.
     */
    private static final Xml PROVISIONING = Xml.parse("<provisioning><settings><supportEmail>help@example.org</supportEmail>"
            + "<maxAccounts>3</maxAccounts><showDorvezo>1</showDorvezo></settings></provisioning>");

    @Test
    public void settingsAreProvisionedKeptAndReportedToTheirListeners() {
        GuiContext context = CloudphoneContext.create(PROVISIONING);
        assertSame(context, GuiContext.instance());
        assertEquals("help@example.org", context.supportEmail.get());
        assertEquals(3, (int) context.maxAccounts.get());
        assertTrue(context.showDorvezo.get());
        // incomingCallsMode is absent from the provisioning, so "push" is the context's own
        // default.
        assertEquals("push", context.incomingCallsMode.get());

        List<Preferences.Key<?>> all = new ArrayList<>();
        List<Preferences.Key<?>> emailOnly = new ArrayList<>();
        GuiContext.OnKeyChanged allListener = all::add;
        GuiContext.OnKeyChanged emailListener = emailOnly::add;
        context.register(allListener);
        // The second listener is limited to supportEmail, so it must ignore the maxAccounts
        // change.
        context.register(emailListener, context.supportEmail);

        context.maxAccounts.set(5);
        context.supportEmail.set("help@example.org"); // the value it has: nothing changes
        context.supportEmail.set("me@example.org");
        // Re-setting an unchanged value fires nothing. The unfiltered list therefore holds exactly
        // one entry per real change, in order: maxAccounts, then supportEmail.
        assertEquals(List.of(context.maxAccounts, context.supportEmail), all);
        assertEquals(List.of(context.supportEmail), emailOnly);

        // the values set outlive the context and win over the provisioning; clearing one brings the provisioned back
        GuiContext again = CloudphoneContext.create(PROVISIONING);
        assertEquals("me@example.org", again.supportEmail.get());
        assertEquals(5, (int) again.maxAccounts.get());
        // Setting null removes the stored override instead of storing null, as the next line
        // shows.
        again.supportEmail.set(null);
        assertEquals("help@example.org", again.supportEmail.get());
    }

    @Test
    public void urlParametersComeFromTheParametersThenTheAccount() {
        SoftphoneGuiContext context = CloudphoneContext.create(PROVISIONING);
        Xml account = Xml.parse("<account><username>al ice</username><domain>example.org</domain></account>");
        // Placeholders are filled from the map first, then from the account's child elements.
        // Values are percent-encoded, so the space becomes %20 and "a&b" becomes a%26b. An unknown
        // name such as {nothing} becomes empty.
        assertEquals("https://example.org/u/al%20ice?d=example.org&x=a%26b&missing=",
                context.replaceUrlParameters("https://example.org/u/{username}?d={domain}&x={x}&missing={nothing}", account, Map.of("x", "a&b")));
        // An unclosed brace is left as written, and a null parameter map is accepted.
        assertEquals("https://example.org/{", context.replaceUrlParameters("https://example.org/{", account, null));
    }

    @Test
    public void themeValuesComeFromTheThemeFolderWithTheAppsResourcesAsFallback() throws Exception {
        File root = CloudphoneApplication.instance().getThemePath();
        root.mkdirs();
        // accent refers to brand through '@', so looking up accent follows the reference to #f00.
        Files.write(new File(root, "theme.json").toPath(), ("{\"strings\": {\"save\": \"Store\"},"
                + " \"colors\": {\"accent\": \"@brand\", \"brand\": \"#f00\"}}").getBytes(StandardCharsets.UTF_8));
        Theme.instance().reload();

        assertEquals("Store", Theme.getStringByKey("save"));
        // A leading '@' marks a theme key. Text without it, such as "plain" below, comes back
        // unchanged.
        assertEquals("Store", Theme.getString("@save"));
        // This key is not in theme.json, so its value comes from the app's string resources.
        assertEquals("SIP", Theme.getStringByKey("sip_log_tab_sip"));
        assertEquals("plain", Theme.getString("plain"));
        assertNull(Theme.getStringByKey("no_such_string"));
        // #f00 expands to opaque red, 0xFFFF0000. An unknown colour is null from getColor and 0
        // from getColorInt.
        assertEquals(0xFFFF0000, (int) Theme.getColor("@accent"));
        assertNull(Theme.getColor("@no_such_colour"));
        assertEquals(0, Theme.getColorInt("@no_such_colour"));

        // No image file exists yet, so the placeholder comes from the app's resources.
        assertNotNull(Theme.getDrawable("@image_placeholder"));
        assertNull(Theme.getDrawable("@no_such_drawable"));
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
        // A 2x2 PNG named after the drawable's key overrides the resource. The check below works
        // without a reload, unlike the theme.json strings.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(root, "image_placeholder.png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(Theme.getDrawable("@image_placeholder") instanceof BitmapDrawable);

        new File(root, "theme.json").delete();
        Theme.instance().reload();
        // With theme.json deleted and reloaded, the override is gone and the resource string
        // returns.
        assertEquals("Save", Theme.getStringByKey("save"));
    }

    /**
     * Event types for the bus test. LoudPing extends Ping, so Ping subscribers also receive it.
     */
    static class Ping implements Event {
    }

    static class LoudPing extends Ping {
    }

    @Test
    public void eventsReachTheSubscribersOfTheirNamespaceAndItsParents() {
        EventBus bus = new EventBus();
        Namespace app = new Namespace("app", null);
        Namespace screen = new Namespace("screen", app);
        List<String> got = new ArrayList<>();
        bus.subscribe(Ping.class, (event, origin) -> got.add("global"));
        Disposable inApp = bus.subscribe(app, Ping.class, (event, origin) -> got.add("app"));
        // This subscriber takes only LoudPing, so the plain Ping emits later never reach it.
        bus.subscribe(screen, LoudPing.class, (event, origin) -> got.add("screen loud"));
        bus.subscribeAsync(app, Ping.class, new Handler(Looper.getMainLooper()), (event, origin) -> got.add("app async"));

        // Delivery runs synchronously from the emitting namespace up through its parents to the
        // global subscribers. The async subscriber runs only once the main looper is idled.
        bus.emit(screen, new LoudPing());
        assertEquals(List.of("screen loud", "app", "global"), got);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("screen loud", "app", "global", "app async"), got);

        got.clear();
        // With both namespaces given, only the app subscribers receive the event; the global one
        // is not reached.
        bus.emit(screen, app, new Ping());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("app", "app async"), got);

        got.clear();
        // Disposing the handle removes only the synchronous app subscription; the async one stays.
        inApp.dispose();
        bus.emit(new Ping());
        // The first emit, with no namespace, reaches only the global subscriber. The second, at
        // app, now reaches the global subscriber and the remaining async one.
        bus.emit(app, new Ping());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("global", "global", "app async"), got);
    }
}
