// Stand-in for the softphone SDK's native voice unit (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.media.AudioManager;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.internal.BridgeController;

/**
 * The engine's voice unit: it creates the audio route, focus and mode managers when the engine starts and drives
 * them through their entry points as calls start and end. The managers' callbacks into the engine (native methods
 * in the SDK) are answered here: they are logged and the route is read back from the route manager.
 */
public final class VoiceUnit {
    private static final Log LOG = new Log(VoiceUnit.class);

    private static AudioRouteManager sRoute;
    private static AudioFocusManager sFocus;
    private static AudioModeManager sMode;
    private static boolean sInCall;

    private VoiceUnit() {
    }

    /** Creates the managers (the engine starting). */
    public static synchronized void start() {
        sInCall = false;
        sRoute = new AudioRouteManager() {
            @Override
            public void onRouteChanged() {
                LOG.info("Audio route changed to %s", getRoute());
            }

            @Override
            public void onAvailableRoutesChanged() {
                LOG.info("Available audio routes changed");
            }
        };
        sFocus = new AudioFocusManager() {
            @Override
            protected void native_onAudioFocusGranted() {
                LOG.info("Audio focus granted");
            }

            @Override
            protected void native_onAudioFocusLost() {
                LOG.info("Audio focus lost");
            }
        };
        sMode = new AudioModeManager() {
            @Override
            protected void onModeSwitchFailed() {
                LOG.warning("Audio mode switch failed, mode %s", AudioUtil.formatMode(getMode()));
            }

            @Override
            protected void onModeSwitchSuccess(int newMode) {
                LOG.info("Audio mode switched to %s", AudioUtil.formatMode(newMode));
            }
        };
        sMode.initialize(false);
    }

    /**
     * The calls in progress changed: with the first one audio focus is requested, the mode switches to
     * in-communication and routing starts; when the last one ends this is undone.
     */
    public static synchronized void onCallsChanged(int callsInProgress) {
        if (sRoute == null)
            return;
        boolean inCall = callsInProgress > 0;
        if (inCall != sInCall) {
            sInCall = inCall;
            if (inCall) {
                sFocus.requestAudioFocus(BridgeController.Mode.Call);
                sRoute.initialize(false);
            } else {
                sRoute.deinitialize();
                sFocus.abandonAudioFocus();
            }
            sMode.setMode(inCall ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        }
        sRoute.onCallRepositoryChanged();
    }

    /** The call's audio route, Unselected when no call is in progress. */
    public static synchronized AudioRoute getRoute() {
        return sInCall ? sRoute.getRoute() : AudioRoute.Unselected;
    }

    /** Routes the call's audio (the user's choice); nothing happens when no call is in progress. */
    public static synchronized void setRoute(AudioRoute route) {
        if (sInCall)
            sRoute.setRoute(route, true);
    }

    public static synchronized AudioRoute[] getAvailableRoutes() {
        return sInCall ? sRoute.getAvailableRoutes() : new AudioRoute[0];
    }
}
