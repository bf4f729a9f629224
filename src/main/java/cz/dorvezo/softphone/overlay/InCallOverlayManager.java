/*
 * Chooses which floating in-call overlay service runs (VideoService, CallActivityButtonService or
 * none) and records that choice in mServiceRunning. Call repository, call state and media status
 * events feed the decision. An established call schedules a delayed update and starts listening to
 * activity lifecycle. While listening, CallActivity resuming stops the overlay and CallActivity
 * pausing schedules another update. When no non-terminal calls remain, the overlay is stopped and
 * the lifecycle listener is dropped. The mIsDoNotShowOverlay flag suppresses both delayed updates
 * and the show decision until someone clears it.
 */
package cz.dorvezo.softphone.overlay;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.StreamAvailability;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.support.lifecycle.LifecycleTracker;
import cz.dorvezo.libsoftphone.support.lifecycle.listeners.LifecycleListeners;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.service.CallActivityButtonService;
import cz.dorvezo.softphone.service.InCallOverlayService;
import cz.dorvezo.softphone.service.VideoService;

/**
 * This listens for call events and decides whether active call overlay should
 * be displayed or not. If yes, it starts the overlay service. If no, it stops
 * the overlay service.
 *
 * Decision criteria:
 * {@link #shouldShowOverlay()}
 */
public class InCallOverlayManager extends ServiceManager.RuntimeService
        implements LifecycleListeners.OnActivityResumed,
        LifecycleListeners.OnActivityPaused,
        Listeners.OnCallRepositoryChanged,
        Listeners.OnCallStateChanged,
        Listeners.OnMediaStatusChanged {

    private static final Log LOG = new Log(InCallOverlayManager.class);
    /**
     * While true, shouldShowOverlay returns false and postShowOverlayMsg posts nothing. It is
     * cleared by postShowOverlayMessage and by BlankOverlayActivity.
     */
    private boolean mIsDoNotShowOverlay;
    /**
     * The overlay service class last started or reported as running, or null when none is.
     * updateActiveOverlay compares against it to avoid restarting the same service.
     */
    private Class<? extends InCallOverlayService> mServiceRunning;

    @Override
    public void onServiceStarted() {
        stopService();
        // Registering with the shared listeners is what delivers the repository, state and media
        // callbacks below.
        Application.listeners.register(this);
    }

    @Override
    public void onServiceStopped() {
        stopService();
    }

    @Override
    public void onCallRepositoryChanged() {
        // With no live calls, the lifecycle listener is removed too, so CallActivity resumes and
        // pauses stop affecting the overlay until the next established call.
        if (Instance.Calls.getNonTerminalCount() == 0) {
            stopService();
            unregisterLifecycleCallback();
        }
    }

    @Override
    public void onCallStateChanged(CallEvent call, Call.State callState) {
        // Only Established triggers showing; other states reach the overlay only through the
        // repository and media callbacks.
        if (callState == Call.State.Established) {
            postShowOverlayMsg();
            registerLifecycleCallback();
        }
    }

    @Override
    public void onMediaStatusChanged(CallEvent call) {
        updateActiveOverlay();
    }

    private void stopService() {
        // If nothing is recorded, no stop requests are sent. Otherwise both services are stopped
        // whichever one is recorded, so the caller need not know which one it was.
        if (mServiceRunning == null) {
            return;
        }
        Context context = AndroidUtil.getContext();
        context.stopService(new Intent(context, VideoService.class));
        context.stopService(new Intent(context, CallActivityButtonService.class));
        mServiceRunning = null;
    }

    private boolean shouldShowOverlay() {
        int nonTerminalCalls = Instance.Calls.getNonTerminalCount();
        if (nonTerminalCalls == 0) {
            return false;
        }
        if (mIsDoNotShowOverlay) {
            return false;
        }

        // Example: one live call, no suppression, and a CallActivity that is resumed and whose own
        // shouldShowOverlay is false gives false. The same activity after being paused gives true.
        CallActivity activity = Activity.getLast(CallActivity.class);
        if (activity == null) {
            return true;
        } else {
            return !activity.isActivityResumed() || activity.shouldShowOverlay();
        }
    }

    private Class<? extends InCallOverlayService> getCorrectService() {
        if (!shouldShowOverlay()) {
            return null;
        } else if (shouldShowVideoOverlay()) {
            return VideoService.class;
        } else if (shouldShowButtonOverlay()) {
            return CallActivityButtonService.class;
        } else {
            return null;
        }
    }

    public void updateActiveOverlay() {
        Class<? extends InCallOverlayService> correctService = getCorrectService();

        // Class objects are compared by reference. Example: ButtonService is running and the call
        // gains video, so VideoService is returned; both services are stopped and VideoService is
        // started. If the result equals the running class, nothing is restarted.
        if (correctService == mServiceRunning) {
            return;
        }
        stopService();

        // A null choice is ignored by startService, so here the overlay just ends up stopped.
        startService(correctService);
    }

    private void startService(Class<? extends InCallOverlayService> service) {
        if (service == null) {
            return;
        }
        Context context = Application.instance();
        context.startService(new Intent(context, service));
        // The class is recorded right after the start request, without waiting for confirmation
        // that the service is running.
        mServiceRunning = service;
    }

    private boolean shouldShowVideoOverlay() {
        CallEvent controlledCall = getControlledEvent();
        if (controlledCall == null) {
            return false;
        }
        // the camera permission is checked only once there is a controlled call
        if (!AndroidUtil.checkPermission(Manifest.permission.CAMERA)) {
            return false;
        }
        StreamAvailability video = Instance.Calls.isVideoAvailable(controlledCall);
        // Video in either direction is enough to choose the video overlay.
        return video.incoming || video.outgoing;
    }

    private boolean shouldShowButtonOverlay() {
        return AndroidUtil.isSystemManagedCallIntegrationEnabled();
    }

    private void registerLifecycleCallback() {
        // The guard keeps repeated Established events, for example from several calls, from
        // registering this listener more than once.
        if (LifecycleTracker.getInstance().isAlreadyRegistered(this)) {
            return;
        }
        LifecycleTracker.getInstance().registerLifecycleListener(this);
    }

    private void unregisterLifecycleCallback() {
        LifecycleTracker.getInstance().unregisterLifecycleListener(this);
    }

    private void postShowOverlayMsg() {
        if (mIsDoNotShowOverlay) {
            return;
        }
        // Update of the overlay service is postponed by 200ms.
        AndroidUtil.handler.postDelayed(this::updateActiveOverlay, 200);
    }

    @Override
    public void onActivityResumed(android.app.Activity activity) {
        if (activity instanceof CallActivity) {
            // The overlay is stopped immediately, without delay, whenever the full call screen
            // comes forward.
            stopService();
        }
    }

    @Override
    public void onActivityPaused(android.app.Activity activity) {
        if (activity instanceof CallActivity) {
            postShowOverlayMsg();
        }
    }

    private CallEvent getControlledEvent() {
        return Application.getService(GuiCallHandler.class).getControlledCall();
    }

    public void postShowOverlayMessage() {
        // Suppression must be cleared first, or postShowOverlayMsg would return without posting.
        setDoNotShowOverlay(false);
        postShowOverlayMsg();
    }

    public void setServiceRunning(Class<? extends InCallOverlayService> cls) {
        // Lets outside code record which service is running. A wrong value makes
        // updateActiveOverlay skip a needed start, or stopService skip stopping.
        mServiceRunning = cls;
    }

    public void setDoNotShowOverlay(boolean bool) {
        this.mIsDoNotShowOverlay = bool;
    }

    @Override
    public void onServiceCreated() {}
}
