/*
 * Application class for the cloud-provisioned softphone, whose JNI-annotated methods are called
 * from the native layer. It builds the cloud context from provisioning XML, reprovisions with the
 * stored code and credentials, and shows the result as a snackbar or a toast. A reset works in two
 * steps: requestReset only creates a marker file, and resetIfRequested wipes data when it finds
 * that marker, which happens after the native library loads and when the app terminates.
 * onProvisioned and onReset toggle the same set of component aliases in opposite directions. The
 * initial screen XML is parsed lazily and cached behind a lock.
 */
package cz.dorvezo.cloudsoftphone.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Activity;
import cz.dorvezo.cloudsoftphone.InitialDownloader;
import cz.dorvezo.cloudsoftphone.InitialScreen;
import cz.dorvezo.cloudsoftphone.LoginActivityBase;
import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContext;
import cz.dorvezo.deeplink.entity.CloudAccount;
import cz.dorvezo.forms.activity.ResetActivity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.ringtone.RingtoneHandler;
import cz.dorvezo.softphone.app.SoftphoneApplication;
import cz.dorvezo.softphone.call.CallRedirectionServiceImp;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.quickdial.QuickDialUtil;
import cz.dorvezo.softphone.telecom.PhoneAccountUtil;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.UnzipUtil;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public class CloudphoneApplication extends SoftphoneApplication {
    /**
     * Empty until the first successful getInitialScreen, after which it holds the parsed screen.
     */
    private final AtomicReference<Object> mInitialScreenCache = new AtomicReference<>();

    protected static class ExtProvAgent extends Pointer {
        @JNI ExtProvAgent() { }
    }

    @JNI private ExtProvAgent mExtProvAgent;

    @Override
    @JNI
    public void createContext(Xml extProv) {
        // Kept so that a later reprovisioning can rebuild the context from the same base
        // provisioning.
        mBaseProvisioning = extProv;
        CloudphoneContext.create(extProv);
    }

    @JNI
    public void requestReset() {
        try {
            // createNewFile returns false when the marker already exists, so repeated requests
            // leave a single marker.
            if (!getResetRequestFile().createNewFile())
                LOG.debug("Reset already requested");
        } catch (IOException e) {
            LOG.error("Cannot request reset: %s", e);
        }
    }

    @JNI
    public void reprovision() {
        // Reprovisioning needs a loadable saved provisioning file, loaded preferences with a
        // default account, and a non-empty provisioning code; if any is missing it reports failure
        // at once.
        Xml extProv = Xml.load(getProvisioningFile());
        AccountXml account = Instance.preferences != null ? Instance.Registration.getDefaultAccount() : null;
        String code = CloudphoneContext.isInitialized() ? CloudphoneContext.instance().provCode.get() : null;
        if (extProv == null || account == null || TextUtils.isEmpty(code)) {
            onReprovisioningResult(false);
            return;
        }
        CloudAccount cloudAccount;
        try {
            cloudAccount = new CloudAccount(code, account.getString("cloud_username"), account.getString("cloud_password"));
        } catch (IllegalArgumentException e) {
            onReprovisioningResult(false);
            return;
        }
        new InitialDownloader(new InitialDownloader.Listener() {
            @Override
            public void onProvisioningDownloaded(Xml prov, Xml globalProv) {
                // The new provisioning and accounts are stored before the context is rebuilt from
                // the base provisioning, then action buttons are merged and registrations updated,
                // and success is reported only at the end.
                CloudphoneContext.setExternalProvisioning(prov);
                CloudphoneContext.setGlobalExternalProvisioning(globalProv);
                CloudphoneContext.saveAccounts(prov, true);
                createContext(mBaseProvisioning);
                onContextCreated();
                mergeActionButtons(globalProv);
                CloudphoneContext.instance().onInitialized();
                Instance.Registration.updateAll();
                onReprovisioningResult(true);
            }

            @Override
            public void onProvisioningFailed(String message, boolean wrongCredentials) {
                onReprovisioningResult(false);
            }
        }).download(cloudAccount);
    }

    @JNI
    public void resetIfRequested() {
        // Does nothing without the marker, so normal starts keep all data.
        File request = getResetRequestFile();
        if (!request.exists())
            return;
        LOG.info("Wiping the app's data");
        // the provisioning, themes, the SDK's files (accounts) and caches
        for (File dir : new File[]{Path.data(), getFilesDir(), getCacheDir()}) {
            File[] children = dir.listFiles();
            if (children == null)
                continue;
            for (File child : children) {
                // The marker is skipped during the wipe and deleted last, so if the process dies
                // midway the marker survives and the wipe repeats on the next call.
                if (!child.equals(request))
                    deleteRecursively(child);
            }
        }
        // Preference files are emptied through the SharedPreferences editor instead of being
        // deleted. The name without ".xml" is the preferences name, so "x.xml" clears the
        // preferences "x".
        File prefsDir = new File(getApplicationInfo().dataDir, "shared_prefs");
        String[] prefs = prefsDir.list();
        if (prefs != null) {
            for (String name : prefs) {
                // the provisioning service's address is kept
                if (name.endsWith(".xml") && !name.equals(InitialDownloader.PREFERENCES + ".xml"))
                    getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
        // Removing the marker last ends the reset.
        request.delete();
    }

    private Xml mBaseProvisioning;

    private File getResetRequestFile() {
        return new File(Path.data(), "reset_requested");
    }

    /**
     * Children are deleted first because a directory must be empty before File.delete can remove
     * it. listFiles gives null for a plain file, so the recursion stops there.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteRecursively(child);
        }
        file.delete();
    }

    @JNI
    public static CloudphoneApplication instance() {
        // The cast fails with a ClassCastException if the application context is not this class.
        return (CloudphoneApplication) AndroidUtil.getApplicationContext();
    }

    @Override
    public boolean isProviderListAvailable() {
        return false;
    }

    public void onProvisioned(Xml extProv, Xml extGlobalProv) {
        CloudphoneContext.setExternalProvisioning(extProv);
        CloudphoneContext.setGlobalExternalProvisioning(extGlobalProv);
        // The theme ZIP downloaded during provisioning is unpacked into getThemePath before the
        // theme is reloaded, so the reload sees the new files.
        UnzipUtil.unzip(CloudphoneContext.getDownloadedThemeZip(), getThemePath());
        Theme.instance().reload();
        setAliases(true);
        start();
        mergeActionButtons(extGlobalProv);

        CloudphoneContext.instance().ensureTelephonyComponentsInValidState();
        CloudphoneContext.instance().ensureICMInValidState();
    }

    /** The provisioned action buttons join the kept ones, by id. */
    private static void mergeActionButtons(Xml globalProv) {
        // A missing global provisioning or a missing actionButtons element leaves the stored
        // buttons unchanged.
        Xml buttons = globalProv != null ? globalProv.getChild("actionButtons") : null;
        if (buttons != null)
            SoftphoneGuiContext.instance().getActionButtonStorage().mergeProvisioning(buttons);
    }

    public void onReset() {
        RingtoneHandler.getInstance().reset();
        QuickDialUtil.reset();
        // Outgoing call handling and the redirection service preferences are touched only on API
        // 29 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (CloudphoneContext.isInitialized())
                CloudphoneContext.instance().resetOutgoingCallHandling();
            CallRedirectionServiceImp.updatePreferences();
        }
        PhoneAccountUtil.unregisterAllPhoneAccounts();
        setAliases(false);
    }

    /**
     * Provisioned enables the dial and URL-command aliases and disables the content alias;
     * unprovisioned does the reverse.
     */
    private void setAliases(boolean provisioned) {
        Util.enableComponent("cz.dorvezo.softphone.DialAlias", provisioned);
        Util.enableComponent("cz.dorvezo.cloudsoftphone.UrlCommandAlias", provisioned);
        Util.enableComponent(CloudSoftphoneApplication.ALIAS_CONTENT, !provisioned);
    }

    @Override
    protected void onLibraryLoaded() {
        super.onLibraryLoaded();
        // The reset runs before the aliases are computed, so after a wipe the provisioning file is
        // gone, isProvisioned is false and the aliases switch to the unprovisioned set.
        resetIfRequested();
        setAliases(isProvisioned());
        onTerminated.add(this::resetIfRequested);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public InitialScreen loadInitialScreen() {
        try {
            Xml xml = Xml.parse(getAssets().open("initialScreen.xml"));
            if (xml == null) {
                throw new RuntimeException("Failed to parse initial screen XML");
            }
            return new InitialScreen(xml);
        } catch (IOException ex) {
            LOG.error("Failed to load initial screen XML: %s", ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Double-checked locking lets at most one thread parse the XML. If loading throws, nothing is
     * cached and the next call tries again.
     */
    public InitialScreen getInitialScreen() {
        Object initialScreen = mInitialScreenCache.get();
        if (initialScreen == null) {
            synchronized (mInitialScreenCache) {
                initialScreen = mInitialScreenCache.get();
                if (initialScreen == null) {
                    initialScreen = loadInitialScreen();
                    mInitialScreenCache.set(initialScreen);
                }
            }
        }
        return initialScreen == mInitialScreenCache ? null : (InitialScreen) initialScreen;
    }

    /**
     * This method returns directory for theme.
     * @return File
     */
    @Override
    public File getThemePath  () {
        return new File(Path.data(), "cloudtheme");
    }

    @JNI
    public void onReprovisioningResult(final boolean result) {
        LOG.debug("reprovisioning done");
        Theme.instance().reload();
        final Context context = AndroidUtil.getContext();
        if(context instanceof Activity){
            final android.view.View contentView = ((Activity)context).getContentView();
            // A snackbar is used only when the content view or its parent is a CoordinatorLayout;
            // in every other case a toast is shown.
            if(contentView != null && (contentView instanceof CoordinatorLayout || contentView.getParent() instanceof CoordinatorLayout)){
                Snackbar snack = Snackbar.make(contentView, result ? R.string.reprovisioning_success : R.string.reprovisioning_fail, Snackbar.LENGTH_LONG);
                ViewUtil.applyFontToSnackbar(snack);
                snack.show();
                return;
            }
        }
        // Fallback: View for snackbar not found. Show toast instead.
        AndroidUtil.toast(true, result ? R.string.reprovisioning_success : R.string.reprovisioning_fail);
    }

    public File getProvisioningFile(){
        return new File(getDir("data", Context.MODE_PRIVATE), "provisioning.xml");
    }


    @Override
    public boolean isProvisioned(){
        Activity activity = Activity.getLast();
        // While the login screen is downloading provisioning this reports false, even if a
        // provisioning file already exists.
        if (activity instanceof LoginActivityBase && ((LoginActivityBase) activity).isDownloadingProvisioning()) {
            LOG.debug("We are currently downloading provisioning.");
            return false;
        }
        return getProvisioningFile().exists();
    }

    @Override
    public boolean isTestProvisioning() {
        // A provisioning code ending in "*" marks test provisioning, but only once preferences are
        // loaded.
        return Instance.preferences != null && CloudphoneContext.instance().provCode.get().endsWith("*");
    }

    @Override
    public boolean isTestBuild() {
        // Any build whose stored release secret fails the check counts as a test build.
        return !CloudphoneContext.releaseSecretMatches(CloudphoneContext.getReleaseSecret());
    }

    @Override
    public void onTerminated() {
        resetIfRequested();
        super.onTerminated();
    }
    @Override
    public Typeface getFont(FontFace fontFace) {
        String fontName;
        switch (fontFace) {
            case LIGHT:
                fontName = "font_light";
                break;
            case MEDIUM:
                fontName = "font_bold";
                break;
            default:
                fontName = "font_regular";
        }
        // Looks the font up by resource name at run time. getIdentifier returns 0 when no such
        // font exists, and the superclass font is used then. MEDIUM maps to the bold font.
        int resID = getResources().getIdentifier(fontName, "font", getPackageName());
        if (resID > 0){
            return ResourcesCompat.getFont(this, resID);
        }
        return super.getFont(fontFace);
    }


    @Override
    public boolean doResetIfNeeded(Context context) {
        // The forced reset starts only when the provisioning flag is set and no accounts remain;
        // true tells the caller that the reset activity has been launched.
        if (CloudphoneContext.instance().resetOnAccountsLost.get() && Instance.Registration.getAccountCount() <= 0) {
            context.startActivity(new Intent(context, ResetActivity.class)
                    .setAction(ResetActivity.FORCE_RESET_APP_ACTION));
            return true;
        }
        return false;
    }
}
