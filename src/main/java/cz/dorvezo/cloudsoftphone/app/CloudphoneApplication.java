package cz.dorvezo.cloudsoftphone.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Activity;
import cz.dorvezo.cloudsoftphone.InitialScreen;
import cz.dorvezo.cloudsoftphone.LoginActivityBase;
import cz.dorvezo.cloudsoftphone.R;
import cz.dorvezo.cloudsoftphone.content.CloudphoneContext;
import cz.dorvezo.forms.activity.ResetActivity;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.ringtone.RingtoneHandler;
import cz.dorvezo.softphone.app.SoftphoneApplication;
import cz.dorvezo.softphone.call.CallRedirectionServiceImp;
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
    private final AtomicReference<Object> mInitialScreenCache = new AtomicReference<>();

    protected static class ExtProvAgent extends Pointer {
        @JNI ExtProvAgent() { }
    }

    @JNI private ExtProvAgent mExtProvAgent;

    @Override
    @JNI
    public native void createContext(Xml extProv);

    @JNI
    public native void requestReset();

    @JNI
    public native void reprovision();

    @JNI
    public native void resetIfRequested();

    @JNI
    public static CloudphoneApplication instance() {
        return (CloudphoneApplication) AndroidUtil.getApplicationContext();
    }

    @Override
    public boolean isProviderListAvailable() {
        return false;
    }

    public void onProvisioned(Xml extProv, Xml extGlobalProv) {
        CloudphoneContext.setExternalProvisioning(extProv);
        CloudphoneContext.setGlobalExternalProvisioning(extGlobalProv);
        UnzipUtil.unzip(CloudphoneContext.getDownloadedThemeZip(), getThemePath());
        Theme.instance().reload();
        setAliases(true);
        start();

        CloudphoneContext.instance().ensureTelephonyComponentsInValidState();
        CloudphoneContext.instance().ensureICMInValidState();
    }

    public void onReset() {
        RingtoneHandler.getInstance().reset();
        QuickDialUtil.reset();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (CloudphoneContext.isInitialized())
                CloudphoneContext.instance().resetOutgoingCallHandling();
            CallRedirectionServiceImp.updatePreferences();
        }
        PhoneAccountUtil.unregisterAllPhoneAccounts();
        setAliases(false);
    }

    private void setAliases(boolean provisioned) {
        Util.enableComponent("cz.dorvezo.softphone.DialAlias", provisioned);
        Util.enableComponent("cz.dorvezo.cloudsoftphone.UrlCommandAlias", provisioned);
        Util.enableComponent(CloudSoftphoneApplication.ALIAS_CONTENT, !provisioned);
    }

    @Override
    protected void onLibraryLoaded() {
        super.onLibraryLoaded();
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
        if (activity instanceof LoginActivityBase && ((LoginActivityBase) activity).isDownloadingProvisioning()) {
            LOG.debug("We are currently downloading provisioning.");
            return false;
        }
        return getProvisioningFile().exists();
    }

    @Override
    public boolean isTestProvisioning() {
        return Instance.preferences != null && CloudphoneContext.instance().provCode.get().endsWith("*");
    }

    @Override
    public boolean isTestBuild() {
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
        int resID = getResources().getIdentifier(fontName, "font", getPackageName());
        if (resID > 0){
            Typeface ret = ResourcesCompat.getFont(this, resID);
            return ret;
        }
        return super.getFont(fontFace);
    }


    @Override
    public boolean doResetIfNeeded(Context context) {
        if (CloudphoneContext.instance().resetOnAccountsLost.get() && Instance.Registration.getAccountCount() <= 0) {
            context.startActivity(new Intent(context, ResetActivity.class)
                    .setAction(ResetActivity.FORCE_RESET_APP_ACTION));
            return true;
        }
        return false;
    }
}
