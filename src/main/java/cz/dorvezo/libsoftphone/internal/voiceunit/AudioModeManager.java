/*
 * Switches the Android audio mode on request from native code and reports the outcome through
 * native success and failure callbacks. setMode records the target and settles requests that are
 * already satisfied or refused. Otherwise it arms an observer that waits up to two seconds for the
 * mode to reach the target, whether this class, Telecom or another app changes it. The observer
 * calls back into onAudioModeSwitchDetected or onAudioModeSwitchTimeout. A timeout for
 * MODE_IN_COMMUNICATION retries once with enforcement, and each reported result resets the state
 * through deinitialize.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.telecom.ConnectionService;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;

public class AudioModeManager extends VoiceUnitManager implements AudioModeObserverApiBase.Listener {
    // How long the voice unit will wait for other apps to switch the mode
    private static final long MODE_SWITCH_TIMEOUT_MILLIS = 2000;
    private static final Log LOG = new Log(AudioModeManager.class);

    private final AudioManager mAudioManager;
    private AudioModeObserverApiBase mObserver;
    /**
     * MODE_NORMAL until the first request, and MODE_INVALID after a result has been reported.
     */
    private int mTargetMode;
    /**
     * True only during the forced retry, where it bypasses the forbidden and Telecom checks and
     * prevents a further retry.
     */
    private boolean mEnforcing = false;

    @JNI
    public AudioModeManager() {
        mTargetMode = AudioManager.MODE_NORMAL;
        mAudioManager = AndroidUtil.getSystemService(AudioManager.class);
        // No initialization required
    }

    @JNI
    protected void setMode(int mode) {
        setMode(mode, false);
    }

    private void setMode(int mode, boolean enforcing) {
        mTargetMode = mode;
        mEnforcing = enforcing;

        // The early returns here and below do not arm the observer, so the result has to be posted
        // instead of coming from a callback.
        if (getMode() == mode) {
            // nothing to do, there are no listeners set either, so no callback would be triggered, let's report the result manually
            AndroidUtil.handler.post(() -> reportResult(true));
            return;
        }

        // Only a request for normal mode is refused this way; other targets continue even during
        // an external call.
        if (mode == AudioManager.MODE_NORMAL && TelecomUtil.hasExternalCall()) {
            // Keep the current mode while a call of another app is in progress
            LOG.info("Not switching audio mode to normal, because external call was detected...");
            AndroidUtil.handler.post(() -> reportResult(false));
            return;
        }

        // Armed before the forbidden and Telecom checks, so even when this class leaves the mode
        // alone it still waits for someone else to switch, and then reports through detection or
        // timeout.
        mObserver.waitForModeSwitch(MODE_SWITCH_TIMEOUT_MILLIS);

        if (isModeSwitchForbidden()) {
            if (mEnforcing) {
                LOG.warning("Audio mode switch is forbidden, forcing audio mode switch.");
            } else {
                LOG.warning("Audio mode switch is forbidden. Will not change mode.");
                return;
            }
        }

        if (ConnectionService.hasInstance()) {
            if (mEnforcing) {
                LOG.warning("Telecom API failed to switch audio mode, forcing audio mode switch.");
            } else {
                LOG.info("Audio mode switch is Telecom API responsibility. Will not change mode.");
                return;
            }
        }

        // Reached without Telecom and outside MODE_IN_CALL, or on any forced retry.
        mAudioManager.setMode(mTargetMode);
    }

    /**
     * Handles mode change failure by setting the target mode again, enforced
     */
    private void forceSetMode() {
        setMode(mTargetMode, true);
    }

    @JNI
    protected int getMode() {
        return mAudioManager.getMode();
    }

    /**
     * We should try to avoid setting mode, if it is already in call mode
     */
    private boolean isModeSwitchForbidden() {
        return mAudioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * Whether the target mode should be forced after the switch timed out.
     */
    private boolean shouldEnforceTargetMode() {
        return mTargetMode == AudioManager.MODE_IN_COMMUNICATION;
    }

    // ------------ AudioModeObserverApiBase Listener To Be Called By AudioMode Observer --------------------------------//
    @Override
    public boolean onAudioModeSwitchDetected() {
        // A change to any mode other than the target returns false, so the observer keeps waiting
        // for another change or for the timeout.
        if (mAudioManager.getMode() == mTargetMode) {
            reportResult(true);
            return true;
        }
        return false;
    }

    @Override
    public void onAudioModeSwitchTimeout() {
        // Trace: the target is MODE_IN_COMMUNICATION, Telecom is present and nothing switches
        // within 2000 ms, so forceSetMode sets the mode directly with mEnforcing true and waits
        // another 2000 ms. If that also times out, mEnforcing blocks another retry and failure is
        // reported.
        if (mAudioManager.getMode() == mTargetMode) {
            reportResult(true);
        } else if (!mEnforcing && shouldEnforceTargetMode()) {
            forceSetMode();
        }
        else {
            reportResult(false);
        }
    }

    // -------------------------------------------------------------------------------------
    // Connection Service distinction
    // --------------------------------------------------------------------------------------

    @Override
    @JNI
    protected void reinitialize(boolean connectionServiceDriven) {
        // Creates the observer only once; deinitialize tears it down but keeps it, so later
        // requests reuse it.
        if (mObserver == null)
            initialize(connectionServiceDriven);
    }

    @Override
    @JNI
    protected void initialize(boolean connectionServiceDriven) {
        // Android S and newer get change notifications, while older releases fall back to polling.
        mObserver = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                new AudioModeObserverApi31Impl(this, mAudioManager) :
                new AudioModeObserverApi21Impl(this, mAudioManager);
    }

    @Override
    @JNI
    protected void deinitialize() {
        mTargetMode = AudioManager.MODE_INVALID;
        mEnforcing = false;
        mObserver.tearDown();
    }

    // -------------------------------------------------------------------------------------
    // JNI callbacks
    // -------------------------------------------------------------------------------------

    private void reportResult(boolean result) {
        // Logged with the target before deinitialize overwrites it with MODE_INVALID.
        if (result) {
            LOG.info("Mode switch successful, new mode %s", AudioUtil.formatMode(mTargetMode));
            onModeSwitchSuccess(mTargetMode);
        } else {
            LOG.warning("Mode switch failed, desired mode %s", AudioUtil.formatMode(mTargetMode));
            onModeSwitchFailed();
        }
        deinitialize();
    }

    @JNI
    protected native void onModeSwitchFailed();

    @JNI
    protected native void onModeSwitchSuccess(int newMode);

    @Override
    @JNI
    protected boolean needsInitialization() {
        return false;
    }
}
