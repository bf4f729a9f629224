package cz.dorvezo.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Application;
import cz.dorvezo.commons.util.CollectionUtil;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.event.CallEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's settings. Each setting is a key with a default value (which the provisioning
 * XML may override); values the user or the app set are kept in SharedPreferences and
 * reported to the listeners registered for them.
 */
public class GuiContext extends Preferences {
    private static final Log LOG = new Log(GuiContext.class);
    private static final String PREFERENCES_NAME = "GuiContext";

    /**
     * Set by the most recently constructed context.
     */
    private static volatile GuiContext sInstance;

    /**
     * Weak keys do not keep a listener alive, so the caller must hold it. Iteration still needs
     * the map's own lock.
     */
    private final Map<OnKeyChanged, Set<Preferences.Key<?>>> mListeners = Collections.synchronizedMap(new WeakHashMap<>());
    private final CallHandler mCallHandler = new CallHandler();
    private Xml mProvisioning;

    public interface OnKeyChanged {
        void onKeyChanged(Preferences.Key<?> key);
    }

    /** A setting: a named value of type T with a default. */
    public class Setting<T> extends Preferences.Key<T> {
        public final String name;
        private final T mDefault;

        public Setting(String name, T defaultValue) {
            super(name);
            this.name = name;
            mDefault = defaultValue;
        }

        /**
         * A provisioned value replaces the built-in default but not a stored value. One that does
         * not parse is ignored.
         */
        private T getDefault() {
            T provisioned = fromString(provisionedValue(name));
            return provisioned != null ? provisioned : mDefault;
        }

        @Override
        public T get() {
            SharedPreferences prefs = getStore();
            // Without a context or a stored value, the default applies.
            if (prefs == null || !prefs.contains(name))
                return getDefault();
            T value = fromString(prefs.getString(name, null));
            // A stored value that no longer parses falls back to the default as well.
            return value != null ? value : getDefault();
        }

        @Override
        public void set(T value) {
            SharedPreferences prefs = getStore();
            // Nothing can be stored before a context exists, so the value is dropped.
            if (prefs == null) {
                LOG.error("Cannot set %s before the context is ready", name);
                return;
            }
            // Read before writing so that old and new can be compared. old may be the default.
            T old = get();
            // Null removes the stored value, so the default applies again.
            if (value == null)
                prefs.edit().remove(name).apply();
            else
                prefs.edit().putString(name, format(value)).apply();
            // Listeners are told only when the value differs from what get() returned before.
            if (old == null ? value != null : !old.equals(value))
                notifyChanged(this);
        }

        private String format(T value) {
            // A DialAction is stored by its id, the form DialAction.from reads back.
            return value instanceof DialAction ? ((DialAction) value).id : String.valueOf(value);
        }

        @SuppressWarnings("unchecked")
        private T fromString(String text) {
            if (text == null)
                return null;
            Object value;
            try {
                // Only "true" (in any case) or "1" is true; any other text is false, never null.
                // Numbers are trimmed first, so " 42 " gives 42, and a malformed number gives
                // null.
                if (mDefault instanceof Boolean)
                    value = "true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim());
                else if (mDefault instanceof Integer)
                    value = Integer.parseInt(text.trim());
                else if (mDefault instanceof Long)
                    value = Long.parseLong(text.trim());
                else if (mDefault instanceof DialAction)
                    value = DialAction.from(text);
                else
                    value = text;
            } catch (NumberFormatException e) {
                LOG.warning("Invalid value of %s: %s", name, text);
                return null;
            }
            return (T) value;
        }
    }

    /**
     * Places the calls the SDK hands over to the app, by the dial action chosen; for "show options" the engine's dial
     * action sheet is presented, a web callback is requested through the engine.
     */
    public static class CallHandler {
        /** The app's side of call handling; set when the app creates it. */
        static volatile CallHandlerAppInterface sAppInterface;

        public void call(CallEvent call, String accountId, DialAction dialAction) {
            LOG.info("Calling %s from account %s with %s", call, accountId, dialAction);
            // Read once, so the check and the calls below use the same interface.
            CallHandlerAppInterface appInterface = sAppInterface;
            if (appInterface == null) {
                LOG.error("No call handler interface to place the call");
                return;
            }
            // A null account leaves the call's account as it is.
            if (accountId != null)
                call.setAccount(accountId);
            if (DialAction.GSM_CALL.equals(dialAction)) {
                appInterface.dialGsm(call.getRemoteUser().getTransportUri(), dialAction.id);
            } else if (DialAction.TEXT.equals(dialAction)) {
                appInterface.composeMessageTo(call);
            } else if (DialAction.SHOW_OPTIONS.equals(dialAction)) {
                appInterface.presentDialActionSheet(Instance.Calls.getDialActionSheet(call));
            } else if (DialAction.WEB_CALLBACK.equals(dialAction)) {
                Instance.Calls.requestWebCallback(call, appInterface);
            } else if (!DialAction.isEmpty(dialAction)) {
                boolean video = DialAction.VIDEO_CALL.equals(dialAction);
                appInterface.initiateCall(call, new Call.DesiredMedia(video, video));
            }
        }
    }

    public final Setting<String> language = new Setting<>("language", "");
    public final Setting<String> incomingCallsMode = new Setting<>("incomingCallsMode", "push");
    public final Setting<Boolean> forwardingEnabled = new Setting<>("forwardingEnabled", false);
    public final Setting<String> forwardingNumber = new Setting<>("forwardingNumber", "");
    public final Setting<Integer> maxAccounts = new Setting<>("maxAccounts", 10);
    public final Setting<Boolean> allowWebViewPermissions = new Setting<>("allowWebViewPermissions", true);
    public final Setting<Boolean> showDorvezo = new Setting<>("showDorvezo", false);
    public final Setting<String> supportEmail = new Setting<>("supportEmail", "");
    public final Setting<Boolean> remoteDebugWebview = new Setting<>("remoteDebugWebview", false);
    public final Setting<String> webUserAgent = new Setting<>("webUserAgent", "");
    public final Setting<Boolean> allowIPCInCustomTab = new Setting<>("allowIPCInCustomTab", false);
    public final Setting<String> eulaUrl = new Setting<>("eulaUrl", "");
    public final Setting<Boolean> eulaAgreed = new Setting<>("eulaAgreed", false);
    public final Setting<Boolean> pushNotificationsEnabled = new Setting<>("pushNotificationsEnabled", true);
    public final Setting<Integer> mmmsgMaxImageSizeInKilobytes = new Setting<>("mmmsgMaxImageSizeInKilobytes", 1024);
    public final Setting<Integer> mmmsgImageResolution = new Setting<>("mmmsgImageResolution", 1280);
    public final Setting<Integer> volumeBoostMicrophone = new Setting<>("volumeBoostMicrophone", 0);
    public final Setting<Integer> volumeBoostPlayback = new Setting<>("volumeBoostPlayback", 0);
    public final Setting<String> wsContactsUrl = new Setting<>("wsContactsUrl", "");
    public final Setting<String> webServiceContactsTitle = new Setting<>("webServiceContactsTitle", "");
    public final Setting<String> cardDavPrincipalUrl = new Setting<>("cardDavPrincipalUrl", "");
    public final Setting<String> cardDavUsername = new Setting<>("cardDavUsername", "");
    public final Setting<Boolean> recordingDisabled = new Setting<>("recordingDisabled", false);
    public final Setting<String> tlsDisabledCipherSuites = new Setting<>("tlsDisabledCipherSuites", "");
    public final Setting<String> tlsDisabledNamedEllipticCurves = new Setting<>("tlsDisabledNamedEllipticCurves", "");
    public final Setting<String> dtlsDisabledCipherSuites = new Setting<>("dtlsDisabledCipherSuites", "");
    public final Setting<String> sdesDisabledCipherSuites = new Setting<>("sdesDisabledCipherSuites", "");
    /**
     * Taken from the engine when this context is constructed.
     */
    public final Setting<String> sdesCipherSuites = new Setting<>("sdesCipherSuites", Instance.Security.SDES.getAllCipherSuites());

    protected GuiContext() {
        this(null);
    }

    /** The provisioning's {@code <settings>} children override the defaults of the keys of the same names. */
    protected GuiContext(Xml provisioning) {
        mProvisioning = provisioning;
        sInstance = this;
    }

    public static GuiContext instance() {
        return sInstance;
    }

    private SharedPreferences getStore() {
        // Null until the app has a context; callers treat that as nothing being stored.
        if (!AndroidUtil.hasContext())
            return null;
        return AndroidUtil.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private String provisionedValue(String name) {
        Xml provisioning = mProvisioning;
        if (provisioning == null)
            return null;
        Xml settings = provisioning.getChild("settings");
        // Missing provisioning, a missing settings element or a missing child all give null, so
        // the default applies.
        return settings == null ? null : settings.getChildValue(name);
    }

    /** Reports changes of the keys given (of every key when none is given) to the listener. */
    public void register(OnKeyChanged listener, Preferences.Key<?>... keys) {
        synchronized (mListeners) {
            Set<Preferences.Key<?>> set = CollectionUtil.getPutIfAbsent(mListeners, listener, new HashSet<>());
            // A null entry stands for every key. Later calls add to the same set.
            if (keys.length == 0)
                set.add(null);
            else
                set.addAll(Arrays.asList(keys));
        }
    }

    private void notifyChanged(Preferences.Key<?> key) {
        // Listeners are collected under the lock and called outside it, so a listener that
        // registers or changes a setting does not modify the map during iteration.
        List<OnKeyChanged> targets = new ArrayList<>();
        synchronized (mListeners) {
            for (Map.Entry<OnKeyChanged, Set<Preferences.Key<?>>> e : mListeners.entrySet()) {
                if (e.getValue().contains(null) || e.getValue().contains(key))
                    targets.add(e.getKey());
            }
        }
        for (OnKeyChanged listener : targets)
            listener.onKeyChanged(key);
    }

    public CallHandler getCallHandler() {
        return mCallHandler;
    }

    /** The file of a downloaded item (portrait, image, ...) of the given id and extension. */
    public File pathFromId(String id, String ext) {
        File dir = new File(Application.Path.data(), "downloads");
        // A failed mkdirs is only logged, so the returned file may not be writable.
        if (!dir.isDirectory() && !dir.mkdirs())
            LOG.warning("Cannot create %s", dir);
        // Without an extension the id alone is the file name; ("a1", "jpg") gives
        // downloads/a1.jpg.
        return new File(dir, ext == null || ext.isEmpty() ? id : id + "." + ext);
    }

    /** The User-Agent the app sends: app name and version, device and Android version. */
    public String getUserAgent() {
        String version;
        try {
            Context context = AndroidUtil.getContext();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "?";
        }
        return AndroidUtil.getApplicationName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /** Called when the application has started with this context. */
    public void onInitialized() {
        LOG.debug("Context initialized");
    }
}
