package cz.dorvezo.cloudsoftphone.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Application;
import cz.dorvezo.cloudsoftphone.app.CloudphoneApplication;
import cz.dorvezo.content.GuiContext;
import cz.dorvezo.forms.activity.ResetActivity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The settings of the cloud softphone: the app's own provisioning with the cloud's (external) provisioning on top.
 * <p>
 * The external provisioning downloaded at login is kept in the provisioning file; its {@code <settings>} part,
 * the global external provisioning, in {@link #getGlobalExternalProvisioningFile()}.
 */
public class CloudphoneContext extends SoftphoneGuiContext {
    private static final Log LOG = new Log(CloudphoneContext.class);
    private static final String META_RELEASE_SECRET = "cz.dorvezo.cloudsoftphone.releaseSecret";

    public final Setting<String> provCode = new Setting<>("provCode", "");
    public final Setting<Boolean> resetOnAccountsLost = new Setting<>("resetOnAccountsLost", false);

    protected CloudphoneContext(Xml provisioning) {
        super(provisioning);
    }

    /**
     * Creates the context from the app's provisioning and the stored external provisioning, and saves the cloud
     * accounts that the SDK does not hold yet.
     */
    public static CloudphoneContext create(Xml provisioning) {
        Xml extProv = Xml.load(CloudphoneApplication.instance().getProvisioningFile());
        Xml extGlobalProv = Xml.load(getGlobalExternalProvisioningFile());

        // Settings are layered in this order: the app's, then the cloud's settings, then the
        // global external provisioning, then provCode. Each later replaceChildren call goes over
        // the names that the earlier ones set.
        Xml settings = new Xml("settings");
        if (provisioning != null)
            settings.replaceChildren(provisioning.getChild("settings"));
        if (extProv != null)
            settings.replaceChildren(extProv.getChild("settings"));
        settings.replaceChildren(extGlobalProv);
        // The cloud's provCode is used only when it is non-empty.
        if (extProv != null && !TextUtils.isEmpty(extProv.getChildValue("provCode")))
            settings.replaceChild("provCode", extProv.getChildValue("provCode"));

        Xml merged = new Xml("provisioning");
        merged.addChild(settings);
        CloudphoneContext context = new CloudphoneContext(merged);

        // Accounts are stored only once the SDK preferences exist, and accounts the SDK already
        // holds are left as they are.
        if (extProv != null && Instance.preferences != null)
            saveAccounts(extProv, false);
        return context;
    }

    /** Saves the {@code <account>} elements of the provisioning in the SDK; existing ones only if {@code update}. */
    public static void saveAccounts(Xml extProv, boolean update) {
        // Only <account> children are saved. Without update, an account whose id the SDK already
        // has is skipped; one with no id is always saved.
        for (Xml account : extProv.getChildren()) {
            if (!"account".equals(account.getName()))
                continue;
            String id = account.getAttribute("id");
            if (!update && id != null && Instance.Registration.getAccount(id) != null)
                continue;
            LOG.info("Saving cloud account %s", id);
            Instance.Registration.saveAccount(new AccountXml(account));
        }
    }

    public static CloudphoneContext instance() {
        return (CloudphoneContext) GuiContext.instance();
    }

    public static boolean isInitialized() {
        return GuiContext.instance() instanceof CloudphoneContext;
    }

    public static void setExternalProvisioning(Xml extProv) {
        File file = CloudphoneApplication.instance().getProvisioningFile();
        // Passing null deletes the stored file. A failed save is only logged.
        if (extProv == null) {
            file.delete();
        } else if (!extProv.save(file)) {
            LOG.error("Cannot store the external provisioning");
        }
    }

    public static void setGlobalExternalProvisioning(Xml extGlobalProv) {
        File file = getGlobalExternalProvisioningFile();
        // Passing null deletes the stored file. A failed save is only logged.
        if (extGlobalProv == null) {
            file.delete();
        } else if (!extGlobalProv.save(file)) {
            LOG.error("Cannot store the global external provisioning");
        }
    }

    public static File getGlobalExternalProvisioningFile() {
        return new File(Application.Path.data(), "globalProvisioning.xml");
    }

    /** Where the theme named by the cloud provisioning is downloaded to. */
    public static File getDownloadedThemeZip() {
        return new File(Application.Path.cache(), "cloudtheme.zip");
    }

    /** The release secret the build carries in its manifest meta-data, or null. */
    public static String getReleaseSecret() {
        return Application.instance().getMetaData().getString(META_RELEASE_SECRET);
    }

    /** A release build carries as secret the SHA-256 (hex) of its application id. */
    public static boolean releaseSecretMatches(String secret) {
        // An empty or missing secret never matches.
        if (TextUtils.isEmpty(secret))
            return false;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(AndroidUtil.getApplicationContext().getPackageName().getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest becomes 64 lowercase hex characters. Case and surrounding spaces
            // in the secret are ignored.
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format(Locale.ROOT, "%02x", b));
            return hex.toString().equalsIgnoreCase(secret.trim());
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    /** Push needs the push handler: without it, accounts in push mode fall back to staying awake. */
    public void ensureICMInValidState() {
        if ("push".equals(incomingCallsMode.get()) && !pushNotificationsEnabled.get())
            incomingCallsMode.set("keepAwake");
    }

    /** URL commands of the cloud ("reprovision", "reset"); true if handled. */
    public boolean handleUrlCommand(String command) {
        // The "cmd:" prefix makes the command an opaque URI, whose scheme-specific part keeps any
        // query; the query is cut off below. Example: "Reset?now=1" gives "reset" after
        // lowercasing.
        String name = Uri.parse("cmd:" + command).getSchemeSpecificPart();
        int query = name.indexOf('?');
        if (query >= 0)
            name = name.substring(0, query);
        switch (name.toLowerCase(Locale.ROOT)) {
            case "reprovision":
                CloudphoneApplication.instance().reprovision();
                return true;
            case "reset":
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                // activity.
                Context context = AndroidUtil.getContext();
                context.startActivity(new Intent(context, ResetActivity.class)
                        .setAction(ResetActivity.FORCE_RESET_APP_ACTION)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            default:
                LOG.warning("Unknown URL command: %s", command);
                return false;
        }
    }

    /** Fills the "{name}" placeholders of the URL with the cloud's and the default account's values. */
    public String replaceUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        // {provCode} and {cloud_id} both get the provisioning code.
        params.put("provCode", provCode.get());
        params.put("cloud_id", provCode.get());
        Xml account = null;
        // Without SDK preferences or a default account, account stays null and only these two
        // parameters are filled.
        AccountXml defaultAccount = Instance.preferences != null ? Instance.Registration.getDefaultAccount() : null;
        if (defaultAccount != null)
            account = defaultAccount.getXml();
        return replaceUrlParameters(url, account, params);
    }
}
