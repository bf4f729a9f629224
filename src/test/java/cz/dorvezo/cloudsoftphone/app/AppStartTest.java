/*
 * Starts the app as a device would and reports the screen it ends on. The test picks either the
 * launcher intent or a VIEW intent for the URI property, and start() turns each intent into an
 * activity class through the package manager, resolving aliases to their target. A loop then
 * follows the activities each screen starts, waiting out login downloads, for at most five hops.
 * It stops at an activity that started another but is still open. collectTexts walks the final
 * view tree, and screenshot() renders it at 1080 x 1920 into a PNG.
 */
package cz.dorvezo.cloudsoftphone.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.work.WorkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cz.dorvezo.cloudsoftphone.CloudLogin;
import cz.dorvezo.cloudsoftphone.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in Robolectric: the real Application from the manifest and its startup provider, then the launcher activity, or the
 * activity that handles the URI given as -Dstart.intent=... (tel:, sip:, deep links). Follows the activities
 * the app starts on its own (logging in through the provisioning stand-in), prints the texts the last screen shows (and the address a
 * web view there loads, as Robolectric's web view draws no page) and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * The rule runs the local provisioning server and stores its address, so a start that reaches
     * the login screen can download from it.
     */
    @Rule
    public final CloudLogin.Server mServer = new CloudLogin.Server();

    @Test
    public void appStartsWithItsLauncherActivity() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof CloudphoneApplication);
        ProcessStart.createStartupProvider();
        assertNotNull(WorkManager.getInstance(application)); // the manifest's startup provider brought it up

        // Without the property the launcher intent is used. With it, a VIEW intent for the URI is
        // limited to this package, so only the app's own handlers resolve it. Either way the
        // intent can come out null, hence the assertion.
        String uri = System.getProperty("start.intent", "");
        Intent intent = uri.isEmpty()
                ? application.getPackageManager().getLaunchIntentForPackage(application.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(application.getPackageName());
        assertNotNull("no activity handles " + (uri.isEmpty() ? "the launcher intent" : uri), intent);

        Activity activity = null;
        // Capping the loop at five hops keeps activities that start each other in a cycle from
        // looping forever.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            Activity next = start(application, intent);
            ShadowLooper.idleMainLooper();
            // A LoginActivity may be downloading provisioning, so the test waits for it to finish
            // and start its next activity before the queue is read.
            if (next instanceof LoginActivity) {
                CloudLogin.waitForDownload((LoginActivity) next);
            }
            // When an intent resolves to no activity, the previous activity stays current, and the
            // next line reads its next queued intent instead.
            if (next != null) {
                activity = next;
            }
            intent = activity == null ? null : shadowOf(activity).getNextStartedActivity();
            // An activity that started another but is not finishing is still on screen, so the
            // loop stops there and reports it rather than following on.
            if (intent != null && !activity.isFinishing()) {
                break;
            }
        }
        // On failure, the message shows the intent still pending when no activity could be
        // started.
        assertNotNull("no enabled activity handles " + intent, activity);
        assertFalse(activity.isDestroyed());

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getName() + ":");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        screenshot(root, new File("target/screenshot.png"));
    }

    /**
     * An explicit component is used as it is; otherwise the package manager resolves one, and null
     * means nothing handles the intent. For an activity-alias, targetActivity names the real class
     * that can be instantiated. The resolved component is set on the intent, so the activity
     * receives the intent it resolved to.
     */
    private static Activity start(Application application, Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(application.getPackageManager());
        }
        if (component == null) {
            return null;
        }
        ActivityInfo info = application.getPackageManager().getActivityInfo(component, 0);
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent.setComponent(component));
        return controller.setup().get();
    }

    /**
     * Pre-order walk in which a view that is not VISIBLE prunes its whole subtree. Empty texts are
     * skipped, so the list holds only what a user could read.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Robolectric's web view draws no page, so the address it last loaded is listed in place
        // of page text.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            texts.add("Web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Measures and lays the tree out exactly at 1080 x 1920, as PhoneScreen.layout does, then
     * draws it into an ARGB_8888 bitmap; real drawing relies on the class's NATIVE graphics mode.
     * mkdirs creates target/ under the working directory when it is missing, and PNG ignores the
     * quality argument.
     */
    private static void screenshot(View root, File file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
