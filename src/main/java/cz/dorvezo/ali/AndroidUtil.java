/*
 * A static holder of the application context plus helpers for resources, toasts, main-thread work,
 * permissions and app info. setContext must run before any other helper, because almost every
 * member reads sContext or sMetrics and those stay null until then. setContext also registers a
 * lifecycle listener that records the resumed Activity, so getContext hands out that Activity
 * while one is in front and the application context otherwise. The fields are volatile so that
 * values written on the main thread by the tracker are seen by other threads.
 */
package cz.dorvezo.ali;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.support.lifecycle.LifecycleTracker;
import cz.dorvezo.libsoftphone.support.lifecycle.listeners.LifecycleListeners;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/** Holder of the application context, with resource, toast, thread, permission and app-info helpers. */
public final class AndroidUtil {
    private static final Log LOG = new Log(AndroidUtil.class);

    /** Handler of the main thread. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The application context set by setContext; null until then.
     */
    private static volatile Context sContext;
    /**
     * Written only by ResumedActivityTracker and cleared by setContext.
     */
    private static volatile Activity sResumed;
    /**
     * Built once in setContext, so getScreenWidth and getScreenHeight need setContext to have run.
     */
    private static volatile AndroidMetrics sMetrics;

    private AndroidUtil() {
    }

    /**
     * Each call swaps the stored context, forgets the resumed Activity, rebuilds the metrics and
     * registers another tracker.
     */
    public static void setContext(Context context) {
        // Storing the application context rather than the passed Activity keeps a finished
        // Activity from being held by a static field; the fallback covers contexts whose
        // getApplicationContext returns null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sResumed = null;
        // getWindowManager reads sContext, so the context must be assigned on the line above
        // before the metrics are built.
        sMetrics = new AndroidMetrics(getWindowManager(), sContext.getResources());
        LifecycleTracker.getInstance().registerLifecycleListener(new ResumedActivityTracker());
    }

    public static boolean hasContext() {
        return sContext != null;
    }

    /** The resumed Activity, else the application context. */
    public static Context getContext() {
        // The volatile field is read once into a local, so a pause that clears it between the
        // check and the return cannot make this return null while a context exists.
        Context resumed = sResumed;
        return resumed != null ? resumed : sContext;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static android.app.Application getApplication() {
        return (android.app.Application) sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static AssetManager getAssets() {
        return sContext.getAssets();
    }

    /** Opens an asset; null when it is missing. */
    public static InputStream getAsset(String name) {
        // The caller owns the returned stream and must close it.
        try {
            return sContext.getAssets().open(name);
        } catch (IOException e) {
            LOG.warning("Missing asset %s", name);
            return null;
        }
    }

    /** The string resource (or, for a plurals resource, the quantity string for the first argument), formatted. */
    public static String getString(int resId, Object... args) {
        Resources res = getResources();
        // A plurals resource needs a quantity to choose its form, which is taken from the first
        // argument. For example getString(pluralsId, 3) picks the form for 3 and also formats with
        // 3. A first argument that is not a Number gives quantity 0.
        if ("plurals".equals(res.getResourceTypeName(resId))) {
            int quantity = args.length > 0 && args[0] instanceof Number ? ((Number) args[0]).intValue() : 0;
            return res.getQuantityString(resId, quantity, args);
        }
        // With no arguments the plain getString is used, so a literal percent sign in the text is
        // not read as a format specifier.
        return args.length == 0 ? res.getString(resId) : res.getString(resId, args);
    }

    public static String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(sContext, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(sContext, resId);
    }

    /** A dimension in pixels. */
    public static int getDimension(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getInteger(int resId) {
        return getResources().getInteger(resId);
    }

    public static boolean getBoolean(int resId) {
        return getResources().getBoolean(resId);
    }

    /** A drawable resource as a bitmap (vector drawables are drawn into one). */
    public static Bitmap getBitmap(int resId) {
        // decodeResource handles raster images and returns null for vector and other XML
        // drawables, which fall through to drawing below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap != null)
            return bitmap;
        Drawable drawable = getDrawable(resId);
        if (drawable == null)
            return null;
        // A BitmapDrawable already holds a bitmap, so it is returned as it is instead of being
        // drawn into a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // Drawables without an intrinsic size report -1 (a color drawable, for example), and
        // createBitmap rejects sizes below 1, so -1 becomes a 1 by 1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Object getSystemService(String name) {
        return sContext.getSystemService(name);
    }

    public static <T> T getSystemService(Class<T> cls) {
        return ContextCompat.getSystemService(sContext, cls);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /** The shorter side of the screen in pixels, in either orientation. */
    public static int getScreenWidth() {
        return sMetrics.getScreenWidth();
    }

    /** The longer side of the screen in pixels, in either orientation. */
    public static int getScreenHeight() {
        return sMetrics.getScreenHeight();
    }

    /** Shows a toast (long or short) of a string resource formatted with the arguments; from any thread. */
    public static void toast(boolean longDuration, int resId, Object... args) {
        toast(longDuration, getString(resId, args));
    }

    public static void toast(boolean longDuration, CharSequence text) {
        // The toast uses the application context, so it shows whether or not an Activity is
        // resumed.
        Runnable show = () -> Toast.makeText(sContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        // A Toast has to be created on a thread with a Looper, so calls from other threads are
        // posted to the main thread instead of running here.
        if (Looper.myLooper() == Looper.getMainLooper())
            show.run();
        else
            handler.post(show);
    }

    /** Runs the task on the main thread and waits for it to finish. */
    public static void rendezvous(Runnable task) {
        // On the main thread the task runs directly; posting it and then waiting would block the
        // main thread on work that only it can run, and it would never finish.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(sContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Permission permission) {
        return permission.isGranted();
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static String getApplicationId() {
        return sContext.getPackageName();
    }

    public static String getApplicationName() {
        ApplicationInfo info = sContext.getApplicationInfo();
        CharSequence label = info.loadLabel(sContext.getPackageManager());
        return label == null ? info.packageName : label.toString();
    }

    public static Drawable getApplicationIcon() {
        return sContext.getApplicationInfo().loadIcon(sContext.getPackageManager());
    }

    public static int getApplicationVersionCode() {
        try {
            PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            // From Android P the version code is a long, and the cast to int keeps only its low 32
            // bits.
            return (int) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.error("Cannot read own package info: %s", e);
            // 0 stands for an unknown version; it is returned only when the app cannot find its
            // own package.
            return 0;
        }
    }

    /** True when a process of this app is in the foreground. */
    public static boolean areWeInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both a missing ActivityManager and an empty answer count as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && p.processName.startsWith(context.getPackageName()))
                return true;
        }
        return false;
    }

    private static String getCallIntegrationMode() {
        SoftphoneGuiContext cfg = SoftphoneGuiContext.instance();
        // Before the SoftphoneGuiContext instance exists the mode is null, so every call
        // integration check below gives false.
        return cfg == null ? null : cfg.callIntegrationMode.get();
    }

    /** Calls go through the system's telecom framework as a managed phone account. */
    public static boolean isSystemManagedCallIntegrationEnabled() {
        return "managed".equals(getCallIntegrationMode());
    }

    /** Calls go through the system's telecom framework as a self-managed connection service. */
    public static boolean isSelfManagedCallIntegrationEnabled() {
        // Self-managed connection services need Android O (API 26), so on older devices this is
        // false whatever the setting.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "selfManaged".equals(getCallIntegrationMode());
    }

    public static boolean isCallIntegrationEnabled() {
        return isSystemManagedCallIntegrationEnabled() || isSelfManagedCallIntegrationEnabled();
    }

    /** An XML element of the given name with one child element per map entry. */
    public static Xml toXml(String name, Map<String, String> data) {
        Xml xml = new Xml(name);
        if (data != null) {
            // Children are added in the map's iteration order, so a LinkedHashMap keeps insertion
            // order in the XML and a HashMap gives no fixed order.
            for (Map.Entry<String, String> e : data.entrySet())
                xml.addChild(e.getKey(), e.getValue());
        }
        return xml;
    }

    /** Keeps the Activity in front for {@link #getContext()}. */
    private static final class ResumedActivityTracker
            implements LifecycleListeners.OnActivityResumed, LifecycleListeners.OnActivityPaused {
        @Override
        public void onActivityResumed(Activity activity) {
            sResumed = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // The field is cleared only when the paused Activity is the recorded one, so a late
            // pause of an old Activity after a new one has resumed keeps the new one.
            if (sResumed == activity)
                sResumed = null;
        }
    }
}
