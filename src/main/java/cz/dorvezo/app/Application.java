/*
 * Application base class that owns the process-wide SIP core lifecycle. Android creates it and
 * calls onCreate, which registers it as the global context. Later, start() loads the native
 * library once and runs onStart once; onStart reads provisioning XML, has the subclass build its
 * context, wires the shared listeners and registers for pushes. Pushes that arrive before or
 * during startup wait in a static queue and are handled at the end of each start. Weakly held
 * callback sets let other objects react to cache flushes, task removal and termination.
 * AppTerminator either shuts everything down or resets state and restarts the process.
 */
package cz.dorvezo.app;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.RemoteMessage;
import com.jakewharton.processphoenix.ProcessPhoenix;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Location;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.data.RingtoneItem;
import cz.dorvezo.firebase.FirebaseAnalyticsInst;
import cz.dorvezo.firebase.IFirebaseAnalytics;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.CallActionSheetConfig;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.permission.PermissionCallback;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.support.TerminateTask;
import cz.dorvezo.push.PushHandler;
import cz.dorvezo.ringtone.RingtoneHandler;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.CampaignUtil;
import cz.dorvezo.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

abstract public class Application extends android.app.Application implements Listeners.OnNetworkChangeDetected {

    public static final Log LOG = new Log(Application.class);

    /**
     * Filled by handlePush and drained, then emptied, by handlePushes at the end of each
     * startInstance.
     */
    private static final List<RemoteMessage> sPushes = new LinkedList<RemoteMessage>();

    /**
     * These three sets hold their callbacks weakly, so a registrant disappears after garbage
     * collection unless something else keeps a strong reference to it. A partial termination
     * empties all three sets.
     */
    @SuppressWarnings("WeakerAccess")
    public static final Set<OnFlushCache> onFlushCache = Collections.newSetFromMap(new WeakHashMap<>());

    @SuppressWarnings("WeakerAccess")
    public static final Set<OnTerminated> onTerminated = Collections.newSetFromMap(new WeakHashMap<>());

    @SuppressWarnings("WeakerAccess")
    public static final Set<OnTaskRemoved> onTaskRemoved = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Shared observer installed into Instance by onStart. getRingtone returns null to mean that no
     * ringtone should play.
     */
    public static final Listeners listeners = new Listeners() {
        @Override
        public Object getRingtone(CallEvent event) {
            // do not play ringtone if the stream has a notification attribute other than 0
            String notification = event.getStream().getAttribute("notification");
            // For example, a notification attribute of "1" suppresses the ringtone, while a
            // missing attribute or "0" lets the lookup continue.
            if (notification != null  && !notification.equals("0"))
                return null;

            // check if there is external ringtone to override ringtone for contact
            RingtoneItem item = instance().getContactRingtone(event);
            // A contact-specific ringtone from the subclass wins. Otherwise the account's current
            // call tone is used, and when neither exists no ringtone plays.
            if (item == null)
                item = RingtoneHandler.getInstance().getCurrentCallTone(event.getAccountId());

            if (item == null)
                return null;

            Object resource = item.getResource();
            // A Uri resource is returned as is. Any other resource is turned into a string and
            // resolved by RingtoneHandler into a file descriptor.
            Uri uri = (resource instanceof Uri) ? (Uri) resource : null;

            return uri != null ? uri : RingtoneHandler.getInstance().getRingtoneFd(String.valueOf(resource));
        }

        @Override
        public void onPermissionRequested(String permission,
                                          PermissionCallback callback) {
            // The request reaches the default handling only when the most recent activity allows
            // it. Otherwise the callback is not invoked here.
            if (Activity.getLast().shouldAskPermissionFromSdk()) {
                super.onPermissionRequested(permission, callback);
            }
        }
    };

    public static final AppTerminator terminator = new AppTerminator();

    /**
     * Volatile, so a config set on one thread is visible to readers on other threads.
     */
    private volatile CallActionSheetConfig mCurrentActionSheetConfig;

    private boolean mTablet;
    /**
     * Set true in onStart after the context exists, and set false only by a partial termination.
     * It stops a second onStart, which would throw.
     */
    private boolean mRunning = false;

    /**
     * Marker searched for in the process name. For example, "app:remote.calls" counts as a remote
     * process.
     */
    public static final String REMOTE_PROCESS = ":remote.";

    @JNI
    protected Application() {
    }

    public CallActionSheetConfig getCurrentActionSheetConfig() {
        return mCurrentActionSheetConfig;
    }

    /**
     * Double-checked lazy creation: the fast path reads the atomic reference without locking. The
     * locked re-check makes sure createPushHandler runs at most once, even when several threads
     * race here.
     */
    public PushHandler getPushHandler() {
        Object handler = mPushHandlerCached.get();
        if (handler == null) {
            synchronized (mPushHandlerCached) {
                handler = mPushHandlerCached.get();
                if (handler == null) {
                    handler = createPushHandler();
                    mPushHandlerCached.set(handler);
                }
            }
        }
        return (PushHandler) handler;
    }

    private final ServiceManager mGlobalServiceManager = new ServiceManager();

    /**
     * startInstance and handlePush consult this. When it returns false, startup and incoming
     * pushes are refused.
     */
    public boolean isProvisioned() {
        return true;
    }

    public boolean isTestBuild() {
        return false;
    }

    public boolean isTestProvisioning() {
        return false;
    }

    public boolean isZrtpEnabled() {
        return false;
    }

    public File getThemePath() {
        return null;
    }

    public boolean isTablet() {
        return mTablet;
    }

    public boolean isProviderListAvailable() {
        return true;
    }

    protected abstract PushHandler createPushHandler();

    public abstract void createContext(Xml provisioningXml);

    protected abstract void onContextCreated();

    public abstract void initBaseUI(Activity whoWantsTheBaseUi);

    protected RingtoneItem getContactRingtone(CallEvent event) {
        return null;
    }

    public static class Path {
        @JNI
        public static File data() {
            // App-private "data" directory. onStart also looks here for provisioning.xml as its
            // last source.
            return AndroidUtil.getApplicationContext().getDir("data", Context.MODE_PRIVATE);
        }

        @JNI
        public static File cache() {
            return AndroidUtil.getApplicationContext().getCacheDir();
        }

        @JNI
        public static File temp() {
            // mkdirs runs on every call, so the directory exists again even after the cache has
            // been cleared. Its result is ignored because the directory may already exist.
            File temp = new File(cache(), "temp");
            temp.mkdirs();
            return temp;
        }
    }


    @SuppressWarnings("unused")
    public void setCurrentActionSheetConfig(CallActionSheetConfig currentActionSheetConfig) {
        mCurrentActionSheetConfig = currentActionSheetConfig;
    }

    public static Application instance() {
        // Only valid after onCreate has called AndroidUtil.setContext. The cast also requires the
        // manifest to name a subclass of this class.
        if (!AndroidUtil.hasContext()) {
            throw new IllegalStateException("Invalid application specified in Android Manifest");
        }

        return (Application)AndroidUtil.getApplicationContext();
    }

    public ServiceManager getServiceManager() {
        return mGlobalServiceManager;
    }

    public static <T extends ServiceManager.Service> T getService(Class<T> service) throws RuntimeException {
        return instance().getServiceManager().get(service);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.info("Creating...");
        // Must come before anything that calls instance(), because instance() throws until a
        // context is set.
        AndroidUtil.setContext(this);
        mTablet = getResources().getBoolean(R.bool.tablet);

        IFirebaseAnalytics analytics = FirebaseAnalyticsInst.getInstance(this);
        if(analytics != null) {
            // Analytics collection starts out disabled from the moment the process is created.
            analytics.setAnalyticsCollectionEnabled(false);
            LOG.debug("FirebaseAnalytics preliminarily disabled");
        }
    }

    @SuppressWarnings("resource")
    protected void onStart() {
        // onStart may run only once per process lifetime, unless a partial termination resets
        // mRunning first.
        if (isRunning()) {
            throw new IllegalStateException("The application has already started");
        }

        InputStream inputStream = null;
        // Provisioning is looked up in three places, in order: the theme, then the APK assets,
        // then the data directory. The first stream found wins.
        inputStream = Theme.instance().open(null, "provisioning", "xml");

        if (inputStream == null) {
            try {
                inputStream = getAssets().open("provisioning.xml");
            } catch (FileNotFoundException e) {
                /* the file does not exist */
            } catch (IOException e) {
                LOG.fail("Failed to read provisioning.xml from assets: %s", e);
            }
        }

        if (inputStream == null) {
            try {
                inputStream = new FileInputStream(new File(Path.data(), "provisioning.xml"));
            } catch (FileNotFoundException e) {
            }
        }

        // Stays null when no source exists or when parsing fails. The subclass's createContext
        // must therefore accept null.
        Xml provisioning = null;
        if (inputStream != null) {
            provisioning = Xml.parse(inputStream);
            if (provisioning == null)
                LOG.fail("Failed to parse provisioning XML");
        }

        createContext(provisioning);

        // The listeners are wired only after createContext, so callbacks into this object find the
        // context already built.
        listeners.register(this);
        Instance.setObserver(listeners);
        // Set before onContextCreated, so code running from it sees isRunning() as true and a
        // nested start() does not call onStart again.
        mRunning = true;

        onContextCreated();
        GuiContext.instance().onInitialized();
        // Push registration needs the context, so it comes last. onNetworkChangeDetected repeats
        // it when connectivity returns.
        getPushHandler().register();

        Instance.Registration.updateAll();

        // set up debugging of all script WebViews
        if (Util.isWebViewAvailable())
            WebView.setWebContentsDebuggingEnabled(GuiContext.instance().remoteDebugWebview.get());
    }


   /**
    * Nothing starts in the helper process that ProcessPhoenix uses to restart the app. Pushes
    * queued there stay in the queue.
    */
   public static void start() {
        // We should not start phoenix process.
        if (ProcessPhoenix.isPhoenixProcess(AndroidUtil.getApplicationContext()))
           return;

        instance().startInstance();
    }

    private void startInstance() {
        // When provisioning is missing, the library is not loaded and queued pushes remain
        // unhandled.
        if (!isProvisioned()) {
            LOG.warning("Cannot start application without provisioning!");
            return;
        }

        // on Android P and higher, call onStart in the remote process before loading the library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Because onStart sets mRunning, the check after loadLibrary then skips a second
            // onStart, which would throw. Only the remote process takes this early path.
            if (isRemoteProcess() && !isRunning()) {
                onStart();
            }
        }

        loadLibrary();
        if (!isRunning()) {
            onStart();
        }

        // Runs on every start, including when the app is already running. This is how pushes
        // queued by handlePush get processed.
        handlePushes();
    }

    public static void startBaseUI(Activity who) {
        // Starting the core is skipped when it already runs, so initBaseUI always sees a started
        // application.
        if (!isRunning()) {
            start();
        }

        instance().initBaseUI(who);
    }

    @Override
    public void onTrimMemory(int level) {
        // Only these four levels free memory, by flushing the registered caches and trimming
        // Glide. Every other level, such as a hidden UI, falls through to super only.
        switch (level) {

            // The process is nearing the end of the background LRU list, and if more memory isn't found soon it will be killed.
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:

            // The process is around the middle of the background LRU list.
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:

            // Device is running critically low on memory. Start freeing up background resources.
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:

            // Device is running low in memory. Start freeing up background resources.
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                trimMemory();
                Glide
                    .get(this)
                    .onTrimMemory(level);
                break;
        }

        super.onTrimMemory(level);
    }

    public void trimMemory() {
        flushCaches();
    }

    private void flushCaches() {
        LOG.info("Flushing caches");
        for (OnFlushCache cb : onFlushCache)
            cb.onFlushCache();
    }

    public static boolean isRunning() {
        return instance().mRunning;
    }

    protected boolean isRemoteProcess() {
        // getProcessName is only reached under the Android P check in startInstance.
        return getProcessName().contains(REMOTE_PROCESS);
    }

    public static void handlePush(RemoteMessage remoteMessage) {
        AndroidUtil.rendezvous(() -> {
            // A push is dropped only when the app is neither running nor provisioned. A running
            // app queues it even if isProvisioned returns false.
            if (!isRunning() && !instance().isProvisioned()) {
                LOG.warning("Ignoring push notification, application is not provisioned!");
                return;
            }

            LOG.info("Push notification %H queued for handling", remoteMessage.getData());
            sPushes.add(remoteMessage);

            // start drains the queue through startInstance. When startup is refused, the message
            // stays queued for a later start.
            start();
        });
    }

    protected void handlePushes() {
        // Each message has its own try block, so one failure does not stop the rest. The queue is
        // emptied afterwards, including the messages that failed.
        for (RemoteMessage remoteMessage : sPushes) {
            try {
                Map<String, String> pushData = remoteMessage.getData();
                LOG.info("Handling push notification %H", pushData);
                // A push with an "alert" key goes to the subclass for a visible notification. Any
                // other push is converted to XML under the root "pushData" and passed to the core,
                // flagged as urgent only when its priority is 1, the high-priority value of
                // RemoteMessage.
                String alert = pushData.get("alert");
                if (alert != null)
                    processPushAlert(alert, remoteMessage);
                else
                    Instance.Notifications.Push.handle(AndroidUtil.toXml("pushData", remoteMessage.getData()), remoteMessage.getPriority() == 1);
            } catch (Throwable e) {
                LOG.warning("Push handling failed: %s", e);
            }
        }
        sPushes.clear();
    }

    public static void loadLibrary() {
        // Idempotent: once Instance.library is set, later calls return at once and onLibraryLoaded
        // does not run again.
        if (Instance.library != null)
            return;

        Application application = Application.instance();
        Instance.loadLibrary(application);
        application.onLibraryLoaded();
    }

    protected void onLibraryLoaded() {
        CampaignUtil.fetchReferrerInfo();
    }

    /**
     * These are declared below their use but are initialised during construction, so they exist
     * before any method can run.
     */
    private final AtomicReference<Object> mPushHandlerCached = new AtomicReference<>();
    private final AtomicReference<Object> mMetaDataCached = new AtomicReference<>();

    protected Bundle loadMetaData() {
        try {
            // The base implementation never returns null. It falls back to an empty Bundle when
            // the manifest has no metadata or the package lookup fails.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null)
                return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.fail(new Location().up(), e);
        }
        return new Bundle();
    }

    public Bundle getMetaData() {
        // Caches the first result with the same double-checked pattern as getPushHandler. Later
        // manifest changes are therefore not picked up.
        Object metaData = mMetaDataCached.get();
        if (metaData == null) {
            synchronized (mMetaDataCached) {
                metaData = mMetaDataCached.get();
                if (metaData == null) {
                    metaData = loadMetaData();
                    mMetaDataCached.set(metaData);
                }
            }
        }
        return (Bundle) metaData;
    }

    public abstract void checkAccounts();

    @Override
    public void onNetworkChangeDetected(Network networkType) {
        // Any connection except None re-registers for pushes, so a handler that failed while
        // offline gets another chance.
        if (networkType != Network.None) {
            getPushHandler().register();
        }
    }

    public void onTaskRemoved() {
        // Callbacks run first, while activities and caches still exist. Only then are the
        // activities finished, the caches flushed and Glide's memory cache cleared.
        for (OnTaskRemoved cb : onTaskRemoved) {
            cb.onTaskRemoved();
        }

        Activity.finishAll();
        flushCaches();
        Glide
            .get(this)
            .clearMemory();
    }

    public interface OnTaskRemoved {
        void onTaskRemoved();
    }

    public interface OnTerminated {
        void onTerminated();
    }

    public interface OnFlushCache {
        void onFlushCache();
    }

    /**
     * Shared terminator. A full termination finishes all activities and defers to TerminateTask. A
     * partial one keeps the activities, resets the static state and restarts the process.
     */
    public static final class AppTerminator extends TerminateTask {
        private boolean mIsTerminatePartially;

        /**
         * Must be set before execute, since both execute and onTerminated read it.
         */
        public void setIsTerminatePartially(boolean doPartly) {
            mIsTerminatePartially = doPartly;
        }

        @Override
        public void execute() {
            if (!mIsTerminatePartially)
                Activity.finishAll();

            // When the core never started, there is nothing for TerminateTask to stop, so the
            // termination callbacks run directly.
            if (Application.isRunning()) {
                super.execute();
            } else {
                onTerminated();
            }
        }

        @Override
        protected void onTerminated() {
            // The callbacks are notified before the partial path clears their sets, so each
            // registered callback hears about this termination once.
            for (OnTerminated cb : onTerminated) {
                cb.onTerminated();
            }

            if (!mIsTerminatePartially) {
                super.onTerminated();
            } else {
                // The reset order matters: detach the listeners, drop all callbacks, clear
                // mRunning so that a later onStart may run again, and release the native core. The
                // process is restarted only after all of that.
                listeners.unregister(Application.instance());
                onFlushCache.clear();
                onTerminated.clear();
                onTaskRemoved.clear();
                Application.instance().mRunning = false;
                Instance.deinit();

                ProcessPhoenix.triggerRebirth(Application.instance().getApplicationContext());
            }
        }

        @Override
        public void cancel() {
            // Cancelling means nothing when the core is not running, so the call is ignored then.
            if (Application.isRunning()) {
                super.cancel();
            }
        }
    }


    /**
     * Possible values of font face.
     */
    public enum FontFace {
        LIGHT, REGULAR, MEDIUM
    }

    public void migrateQuickDial() {
    }

    /** Returns default font of this application. */
    public Typeface getDefaultFont() {
      return getFont(FontFace.REGULAR);
    }

    /** Returns light variant of default font. */
    public Typeface getLightFont() {
      return getFont(FontFace.LIGHT);
    }

    /** Returns the font used where a medium font is requested; currently the regular variant. */
    public Typeface getMediumFont() {
      return getFont(FontFace.REGULAR);
    }

    /**
     * Maps each face to a system sans-serif family in normal style. Callers must pass a non-null
     * face, because a switch on a null enum throws.
     */
    public Typeface getFont(@NonNull FontFace fontFace) {
        switch (fontFace) {
          case LIGHT:
            return Typeface.create("sans-serif-light", Typeface.NORMAL);
          case MEDIUM:
            return Typeface.create("sans-serif-medium", Typeface.NORMAL);
          case REGULAR:
          default:
            return Typeface.create("sans-serif", Typeface.NORMAL);
        }
    }

    public void updateNotificationChannel() {
    }

    public boolean doResetIfNeeded(Context context) {
        return false;
    }

    /**
     * Process visual notification caused by the push.
     * @param alert localized text in alert tag.
     * @param remoteMessage notification message.
     */
    abstract protected void processPushAlert(String alert, RemoteMessage remoteMessage);
}
