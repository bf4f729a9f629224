/*
 * Adds the softphone's own settings to the GuiContext ones, as Setting fields with a key and a
 * default. The quick-dial and action-button storages are created on first use. Per-account checks
 * read values from the account XML and allow communication whenever a value is missing. processUrl
 * downloads provisioning on a worker thread, saves it, and rebuilds the context and starts the app
 * on the main thread. replaceUrlParameters fills placeholders in URL templates.
 */
package cz.dorvezo.softphone.content;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import cz.dorvezo.actionbutton.ActionButtonStorage;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.firebase.FirebaseAnalyticsInst;
import cz.dorvezo.firebase.IFirebaseAnalytics;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.softphone.call.CallRedirectionServiceImp;
import cz.dorvezo.softphone.quickdial.QuickDialStorage;
import cz.dorvezo.util.ProviderContentDownloader;

import java.io.File;
import java.util.Map;

/** The settings of the softphone app (on top of the {@link GuiContext} ones) and its URL helpers. */
public class SoftphoneGuiContext extends GuiContext {
    private static final Log LOG = new Log(SoftphoneGuiContext.class);
    /**
     * The telecom ConnectionService is named by its class name, because it is only switched on or
     * off through PackageManager here.
     */
    private static final String CONNECTION_SERVICE = "cz.dorvezo.softphone.telecom.ConnectionService";

    public final Setting<Boolean> callBackUsingSameAccount = new Setting<>("callBackUsingSameAccount", false);
    public final Setting<Boolean> showAccountTitleInHistory = new Setting<>("showAccountTitleInHistory", false);
    public final Setting<Boolean> useLegacyStream = new Setting<>("useLegacyStream", false);
    public final Setting<Integer> missedCount = new Setting<>("missedCount", 0);
    public final Setting<String> callIntegrationMode = new Setting<>("callIntegrationMode", "off");
    public final Setting<Boolean> callIntegrationUserConfirmed = new Setting<>("callIntegrationUserConfirmed", false);
    public final Setting<Boolean> webCallbackAutoAnswer = new Setting<>("webCallbackAutoAnswer", false);
    public final Setting<Boolean> usePersistentNotification = new Setting<>("usePersistentNotification", false);
    public final Setting<String> notificationTone = new Setting<>("notificationTone", "");
    public final Setting<Boolean> rebootStart = new Setting<>("rebootStart", true);
    public final Setting<Boolean> enableTaskerSupport = new Setting<>("enableTaskerSupport", false);
    public final Setting<String> catchNewNativeOutgoingCall = new Setting<>("catchNewNativeOutgoingCall", "disabled");
    public final Setting<DialAction> catchNewNativeOutgoingCallAction = new Setting<>("catchNewNativeOutgoingCallAction", DialAction.VOICE_CALL);
    public final Setting<String> outgoingCallBehavior = new Setting<>("outgoingCallBehavior", "ask");
    /**
     * Comma-separated dial action names, in the same style as tabOrder below.
     */
    public final Setting<String> contactDetailDialActions = new Setting<>("contactDetailDialActions", "voiceCall,videoCall,text");
    public final Setting<String> contactDetailDialActionsSmart = new Setting<>("contactDetailDialActionsSmart", "voiceCall,videoCall,text");
    public final Setting<String> defaultUriDialAction = new Setting<>("defaultUriDialAction", "showOptions");
    public final Setting<Boolean> isBusiness = new Setting<>("isBusiness", false);
    public final Setting<Boolean> incomingCallFullscreen = new Setting<>("incomingCallFullscreen", true);
    public final Setting<Boolean> adhocForwarding = new Setting<>("adhocForwarding", false);
    public final Setting<Boolean> conferencingEnabled = new Setting<>("conferencingEnabled", false);
    public final Setting<String> conferencingType = new Setting<>("conferencingType", "");
    public final Setting<String> conferencingUIHost = new Setting<>("conferencingUIHost", "");
    public final Setting<String> conferencingManagementHost = new Setting<>("conferencingManagementHost", "");
    public final Setting<String> conferencingRegion = new Setting<>("conferencingRegion", "");
    public final Setting<Boolean> migrateLegacyQuickdial = new Setting<>("migrateLegacyQuickdial", true);
    /**
     * Comma-separated tab names; userTabOrder and initialTab are empty by default.
     */
    public final Setting<String> tabOrder = new Setting<>("tabOrder", "quickdial,history,contacts,keypad,messages");
    public final Setting<String> userTabOrder = new Setting<>("userTabOrder", "");
    public final Setting<String> initialTab = new Setting<>("initialTab", "");
    public final Setting<String> customTabUrl = new Setting<>("customTabUrl", "");
    public final Setting<Boolean> externalBrowserTab = new Setting<>("externalBrowserTab", false);
    public final Setting<String> quickdialTabUrl = new Setting<>("quickdialTabUrl", "");
    public final Setting<String> historyTabUrl = new Setting<>("historyTabUrl", "");
    public final Setting<String> contactsTabUrl = new Setting<>("contactsTabUrl", "");
    public final Setting<Boolean> crashlyticsEnabled = new Setting<>("crashlyticsEnabled", false);
    public final Setting<Boolean> firebaseEnabled = new Setting<>("firebaseEnabled", false);

    private QuickDialStorage mQuickDialStorage;
    private ActionButtonStorage mActionButtonStorage;

    protected SoftphoneGuiContext() {
        super();
    }

    protected SoftphoneGuiContext(Xml provisioning) {
        super(provisioning);
    }

    public static SoftphoneGuiContext instance() {
        return (SoftphoneGuiContext) GuiContext.instance();
    }

    /**
     * Synchronized, so that threads calling at the same time all get the one instance created
     * first.
     */
    public synchronized QuickDialStorage getQuickDialStorage() {
        if (mQuickDialStorage == null)
            mQuickDialStorage = new QuickDialStorage();
        return mQuickDialStorage;
    }

    public synchronized ActionButtonStorage getActionButtonStorage() {
        if (mActionButtonStorage == null)
            mActionButtonStorage = new ActionButtonStorage();
        return mActionButtonStorage;
    }

    /**
     * The account is closed by try-with-resources. A missing account, a missing key or any
     * exception gives null, which both checks below treat as no restriction.
     */
    private static String getAccountString(String accountId, String key) {
        try (AccountXml account = Instance.Registration.getAccount(accountId)) {
            return account == null ? null : account.getString(key);
        } catch (Exception e) {
            LOG.warning("Cannot read %s of account %s: %s", key, accountId, e);
            return null;
        }
    }

    /** False when the account is limited to some Wi-Fi networks (comma-separated "wifiSSIDs") and we are on another. */
    public boolean isCurrentWifiSSIDAllowed(String accountId) {
        // For example, with "Office, Lab" and a connection to "Lab", each entry is trimmed, so "
        // Lab" matches. Not on Wi-Fi, or an unknown SSID, also allows.
        String allowed = getAccountString(accountId, "wifiSSIDs");
        if (TextUtils.isEmpty(allowed) || Instance.Network.get() != Network.Wifi)
            return true;
        WifiManager wifi = (WifiManager) AndroidUtil.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null)
            return true;
        // The SSID is reported in double quotes, which are removed before comparing.
        ssid = ssid.replace("\"", "");
        for (String s : allowed.split(",")) {
            if (s.trim().equals(ssid))
                return true;
        }
        return false;
    }

    /** False when the account allows only Wi-Fi or only cellular ("allowedNetworks") and the current network is the other. */
    public boolean isCommunicationAllowed(String accountId) {
        String allowed = getAccountString(accountId, "allowedNetworks");
        Network network = Instance.Network.get();
        // For example, "wifi" on cellular gives false, while "wifi" with no network, or any value
        // other than wifi and cellular, gives true.
        if (TextUtils.isEmpty(allowed) || "all".equalsIgnoreCase(allowed) || network == Network.None)
            return true;
        if ("wifi".equalsIgnoreCase(allowed))
            return network == Network.Wifi;
        if ("cellular".equalsIgnoreCase(allowed))
            return network == Network.Cellular;
        return true;
    }

    public boolean isCrashlyticsSupported() {
        return crashlyticsEnabled.get();
    }

    public boolean isFirebaseEnabled() {
        return firebaseEnabled.get();
    }

    /**
     * Sends a "testing_event" with the current time in milliseconds; nothing happens when no
     * analytics instance is available.
     */
    public void raiseFirebaseTestingEvent() {
        IFirebaseAnalytics analytics = FirebaseAnalyticsInst.getInstance(AndroidUtil.getContext());
        if (analytics == null)
            return;
        Bundle params = new Bundle();
        params.putLong("time", System.currentTimeMillis());
        analytics.logEvent("testing_event", params);
    }

    /** Turns catching of native outgoing calls off (the permissions it needs are missing). */
    public void resetOutgoingCallHandling() {
        catchNewNativeOutgoingCall.set("disabled");
    }

    public void ensureOutgoingCallHandlingInValidState() {
        CallRedirectionServiceImp.updatePreferences();
    }

    /** Enables the telecom ConnectionService only while call integration is on. */
    public void ensureTelephonyComponentsInValidState() {
        Context context = AndroidUtil.getApplicationContext();
        boolean enabled = AndroidUtil.isCallIntegrationEnabled();
        try {
            // DONT_KILL_APP keeps the process running after the change. Failures such as an
            // unknown component are only logged.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, CONNECTION_SERVICE),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (RuntimeException e) {
            LOG.warning("Cannot switch %s: %s", CONNECTION_SERVICE, e);
        }
    }

    /**
     * Downloads the provisioning at the URL and starts the app with it. When the URL is rejected and
     * correctRejectedURL is set, tries it again over https.
     */
    public void processUrl(String url, boolean correctRejectedURL) {
        // The user agent is read on the calling thread, before the worker starts.
        final String userAgent = getUserAgent();
        new Thread(() -> {
            Xml provisioning = new ProviderContentDownloader(url, userAgent).downloadXml();
            if (provisioning == null && correctRejectedURL) {
                Uri uri = Uri.parse(url);
                String fixed = "https".equals(uri.getScheme()) ? null
                        : "https://" + (uri.getScheme() == null ? url : url.substring(uri.getScheme().length() + 1).replaceFirst("^//", ""));
                if (fixed != null)
                    provisioning = new ProviderContentDownloader(fixed, userAgent).downloadXml();
            }
            if (provisioning == null) {
                LOG.error("Cannot get provisioning from <%s>", url);
                AndroidUtil.toast(true, "Provisioning failed");
                return;
            }
            File file = new File(Application.Path.data(), "provisioning.xml");
            // The app restarts only after the file has been written; if saving fails, the method
            // stops here without a toast.
            if (!provisioning.save(file))
                return;
            // The variable is reassigned above, so an effectively final copy is needed for the
            // lambda.
            final Xml xml = provisioning;
            // The new context is created, and the app started, on the main thread.
            AndroidUtil.handler.post(() -> {
                Application.instance().createContext(xml);
                Application.start();
            });
        }, "processUrl").start();
    }

    /**
     * Fills "{name}" placeholders of the template with the parameters given and then with
     * the account's values of the same names; values are URL-encoded.
     */
    public String replaceUrlParameters(String template, Xml account, Map<String, String> params) {
        if (TextUtils.isEmpty(template))
            return template;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // For example, "?u={user}&n={name}" with user "a b" given, and no name in the parameters
        // or the account, gives "?u=a%20b&n=". An unknown placeholder is removed, and a "{" with
        // no "}" after it is copied unchanged together with the rest.
        while (i < template.length()) {
            int start = template.indexOf('{', i);
            int end = start < 0 ? -1 : template.indexOf('}', start);
            if (start < 0 || end < 0) {
                sb.append(template, i, template.length());
                break;
            }
            sb.append(template, i, start);
            String name = template.substring(start + 1, end);
            // A given parameter takes precedence over the account's value of the same name.
            String value = params == null ? null : params.get(name);
            if (value == null && account != null)
                value = account.getChildValue(name);
            if (value != null)
                sb.append(Uri.encode(value));
            i = end + 1;
        }
        return sb.toString();
    }
}
