/*
 * Exposes getting, setting and listing audio routes to native code by delegating to one
 * AudioRouteManagerApiBase implementation, chosen by mode and Android version. initialize builds
 * that implementation and registers its listeners, and deinitialize unregisters them and then
 * tears it down. reinitialize rebuilds only when the connection-service flag disagrees with the
 * current implementation. After that, listener registration follows the number of active calls,
 * and route changes flow back to native code through the ApiListener callbacks.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.AudioRoute;

/**
 * Manages Audio Route
 */
public class AudioRouteManager extends VoiceUnitManager implements AudioRouteManagerApiBase.ApiListener {

    private static final Log LOG = new Log(AudioRouteManager.class);

    // Api to handle platform specific audio route handling
    private AudioRouteManagerApiBase mApi;


    /**
     * Tracks whether mApi's listeners are registered, so register and unregister each reach the
     * API once per transition.
     */
    private boolean mListenersRegistered = false;

    private final AudioManager mAudioManager;

    @JNI
    public AudioRouteManager() {
        mAudioManager = AndroidUtil.getSystemService(AudioManager.class);
    }

    // -------------------------------------------------------------------------------------
    // Initializations
    // -------------------------------------------------------------------------------------

    @Override
    @JNI
    protected void reinitialize(boolean connectionServiceDriven) {
        // if our old api config differs from the new, let's tear the old one down, and initialize
        if (connectionServiceDriven != mApi instanceof AudioRouteManagerApiConnectionServiceImpl) {
            // Example: mApi is the Api31 variant and the flag becomes true, so the old API is torn
            // down before mApi is replaced. Below P a true flag never yields the
            // connection-service variant, so each such call rebuilds.
            deinitialize();
            initialize(connectionServiceDriven);
        }
    }

    @JNI
    @Override
    protected void initialize(boolean connectionServiceDriven) {
        initApi(connectionServiceDriven);
        // Registers even before any call exists; onCallRepositoryChanged adjusts this later.
        registerListeners();
    }

    @JNI
    @Override
    protected void deinitialize() {
        // Unregisters while mApi is still the old implementation, and resets the flag so the next
        // initialize registers on the new one.
        unregisterListeners();
        mApi.tearDown();
    }

    public void initApi(boolean connectionServiceDriven) {
        if (connectionServiceDriven) {
            // Connection-service routing needs Android P; below that it logs and falls through to
            // the version-based choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mApi = new AudioRouteManagerApiConnectionServiceImpl(mAudioManager, this);
                return;
            }

            LOG.error("Could not set audio route manager to connection service driven mode, because API was too low!");
        }

        // Android S gets the Api31 variant, M gets Api23, and anything older gets Api21.
        mApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                new AudioRouteManagerApi31Impl(mAudioManager, this) :
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        new AudioRouteManagerApi23Impl(mAudioManager, this) :
                        new AudioRouteManagerApi21Impl(mAudioManager, this);
    }

    // -------------------------------------------------------------------------------------
    // Common API
    // -------------------------------------------------------------------------------------

    @JNI
    protected AudioRoute getRoute() {
        return mApi.getRoute();
    }

    @JNI
    protected void setRoute(AudioRoute newRoute, boolean force) {
        mApi.setRoute(newRoute, force);
    }

    @JNI
    protected AudioRoute[] getAvailableRoutes() {
        return mApi.getAvailableRoutes();
    }

    @JNI
    public void onCallRepositoryChanged() {
        // Listeners stay registered only while at least one non-terminal call exists; when the
        // last call ends, the count is 0 and they are removed.
        if (Instance.Calls.getNonTerminalCount() == 0) {
            unregisterListeners();
        } else {
            registerListeners();
        }
    }

    private void unregisterListeners() {
        if (!mListenersRegistered)
            return;

        mApi.unregisterListeners();
        mListenersRegistered = false;
    }

    private void registerListeners() {
        if (mListenersRegistered)
            return;

        mApi.registerListeners();
        mListenersRegistered = true;
    }

    @JNI
    protected boolean hasOnlyBluetoothWatch() {
        boolean result = mApi.hasOnlyBluetoothWatch();
        LOG.info("Has only bluetooth watch %b", result);
        return result;
    }

    @Override
    @JNI
    protected boolean needsInitialization() {
        return true;
    }


    // -------------------------------------------------------------------------------------
    // JNIs
    // -------------------------------------------------------------------------------------

    @Override
    @JNI
    public native void onRouteChanged();

    /**
     * Both natives implement ApiListener; the active API calls them to tell native code that the
     * route or the set of available routes changed.
     */
    @Override
    @JNI
    public native void onAvailableRoutesChanged();
}
