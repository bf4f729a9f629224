/*
 * Tracks and requests Android audio focus for the native voice unit, which calls in through the
 * JNI-marked methods. requestAudioFocus does nothing while a ConnectionService instance exists.
 * Otherwise it delegates to a helper chosen once at construction: Api21 makes stream-based
 * requests, and Api26 builds an AudioFocusRequest from usage and content type. Both helpers
 * register the same FocusChangeListener, whose callbacks update mAudioFocusGranted and forward
 * gain or loss to native code. The flag is written both by request results and by asynchronous
 * focus changes, and hasAudioFocus reports its latest value.
 */
package cz.dorvezo.libsoftphone.internal.voiceunit;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.BridgeController;
import cz.dorvezo.libsoftphone.telecom.ConnectionService;

class AudioFocusManager extends VoiceUnitManager {

    private static final Log LOG = new Log(AudioFocusManager.class);

    /**
     * Set from the synchronous request result, cleared on abandon and changed by focus callbacks;
     * it is left untouched when Telecom handles focus, so it can stay false while
     * requestAudioFocus returns true.
     */
    private boolean mAudioFocusGranted;

    private final AudioManager mAudioManager;
    private final FocusChangeListener mFocusChangeListener = new FocusChangeListener();

    /**
     * Picked once: Api26 on Android O and newer, where focus is requested with an
     * AudioFocusRequest object instead of a stream type.
     */
    private final Api21 API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Api26() : new Api21();


    @JNI
    public AudioFocusManager() {
        // Uses the application context, so the AudioManager is not tied to any activity.
        mAudioManager = (AudioManager) AndroidUtil.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // No initialization required
    }

    @JNI
    boolean hasAudioFocus() {
        return mAudioFocusGranted;
    }

    /**
     * Requests AudioFocus, in case TelecomAPI is not used
     * @param mode to obtain FocusGain by
     * @return true when succeeds, false when fails
     */
    @JNI
    boolean requestAudioFocus(BridgeController.Mode mode) {
        // We don't distinguish when fails to gain Audio Focus in case TelecomAPI is used,
        // because we don't request Audio focus at all, but we let the OS Telecom Framework do it
        if (ConnectionService.hasInstance())
            return true;

        // Only reached without Telecom. A mode with no mapping yields false without contacting the
        // system, for example any mode other than Call, Playback, Record, Ringtone and DTMF.
        mAudioFocusGranted = API.requestAudioFocus(mode);
        return mAudioFocusGranted;
    }

    @JNI
    void abandonAudioFocus() {
        // Cleared before releasing, so hasAudioFocus reads false even if no loss callback follows.
        mAudioFocusGranted = false;
        API.abandonAudioFocus();
    }

    /**
     * Reached from FocusChangeListener on AUDIOFOCUS_GAIN, which also covers focus granted later
     * after a delayed request.
     */
    private void onAudioFocusGranted() {
        LOG.info("AudioFocus: Audio focus GRANTED");
        mAudioFocusGranted = true;
        native_onAudioFocusGranted();
    }

    /**
     * Runs for permanent and transient loss alike, so native code is told focus is lost even when
     * it may later come back as AUDIOFOCUS_GAIN.
     */
    private void onAudioFocusLost() {
        LOG.info("AudioFocus: Audio focus LOST");
        mAudioFocusGranted = false;
        native_onAudioFocusLost();
    }


    // -------------------------------------------------------------------------------------
    // JNI callbacks
    // -------------------------------------------------------------------------------------

    @JNI
    protected native void native_onAudioFocusGranted();

    @JNI
    protected native void native_onAudioFocusLost();

    @Override
    @JNI
    protected boolean needsInitialization() {
        return false; // no initialization required
    }


    // -------------------------------------------------------------------------------------
    // FocusChangeListener and OS abstractions
    // -------------------------------------------------------------------------------------

    private class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Runs on whatever the system delivers to the registered listener; only gain and the
            // two loss kinds change the flag.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    onAudioFocusGranted();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    onAudioFocusLost();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // ducking is tolerated, focus is kept
                    break;
                default:
                    // Other values, such as the various gain variants, are only logged and leave
                    // the flag as it was.
                    LOG.info("AudioFocus: Unhandled focus change value: " + AudioUtil.formatFocusChange(focusChange));
                    break;
            }
        }
    }

    /**
     * Base helper for older releases; its mode tables are also reused by Api26, which overrides
     * the request and abandon methods.
     */
    private class Api21 {

        public boolean requestAudioFocus(BridgeController.Mode mode) {
            int stream = getStreamType(mode);
            int focusGain = getFocusGainForMode(mode);

            // Both lookups return -1 for an unmapped mode, and either one is enough to refuse
            // without a system call. For example, DTMF maps to STREAM_DTMF with
            // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK and passes.
            if (stream == -1 || focusGain == -1) {
                LOG.debug("Not requesting focus for mode %s", mode.name());
                return false;
            }

            // The legacy call is keyed by the listener, which is why abandonAudioFocus can release
            // it by passing the same listener; any result other than GRANTED, such as FAILED,
            // returns false.
            int result = mAudioManager.requestAudioFocus(mFocusChangeListener, stream, focusGain);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        public void abandonAudioFocus() {
            mAudioManager.abandonAudioFocus(mFocusChangeListener);
        }

        /**
         * Provides Focus Gain for cases where it makes sense to request Audio Focus.
         * In most cases, AUDIOFOCUS_GAIN_TRANSIENT is used, on which Focus Loss we need to stop the audio.
         * In case of less crucial sound sources, such as DTMF, AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK is more favorable,
         * which allows music to softly "duck" (lower volume) while our source produces sound.
         */
         int getFocusGainForMode(BridgeController.Mode mode) {
            switch (mode) {
                case Call:
                case Playback:
                case Record:
                case Ringtone:
                    return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
                case DTMF:
                    return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                default:
                    return -1;
            }
        }

         int getStreamType(BridgeController.Mode mode) {
            switch (mode) {
                case Record:
                case Playback:
                    return AudioManager.STREAM_MUSIC;
                case Ringtone:
                    return AudioManager.STREAM_RING;
                case Call:
                    return AudioManager.STREAM_VOICE_CALL;
                case DTMF:
                    return AudioManager.STREAM_DTMF;
                default:
                    return -1;
            }
        }

        /**
         * Only Call and Ringtone may be granted focus later; only Api26 uses this, since the
         * legacy request has no delayed option.
         */
        boolean acceptsDelayedFocusGain(BridgeController.Mode mode) {
            switch (mode) {
                case Call:
                case Ringtone:
                    return true;
                default:
                    return false;
            }
        }
    }

    private class Api26 extends Api21 {

        /**
         * Kept because abandonAudioFocusRequest must be given the same request object; null when
         * nothing is held.
         */
        AudioFocusRequest mCurrentRequest;

        public boolean requestAudioFocus(BridgeController.Mode mode) {
            AudioFocusRequest.Builder requestBuilder = createRequestForMode(mode);
            if (requestBuilder == null)
                return false;

            mCurrentRequest = requestBuilder.build();
            // With delayed gain accepted, the system may answer AUDIOFOCUS_REQUEST_DELAYED, which
            // returns false here; the actual gain then arrives through mFocusChangeListener and
            // sets the flag via onAudioFocusGranted.
            int result = mAudioManager.requestAudioFocus(mCurrentRequest);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }

        public void abandonAudioFocus() {
            // The null check makes abandoning harmless when no request was built, for example
            // after an unmapped mode or a second abandon.
            if (mCurrentRequest != null)
                mAudioManager.abandonAudioFocusRequest(mCurrentRequest);
            mCurrentRequest = null;
        }

        private AudioFocusRequest.Builder createRequestForMode(BridgeController.Mode mode) {
            int focusGain = getFocusGainForMode(mode);
            int usage = getUsageForMode(mode);

            // The same -1 convention as Api21, but the usage takes the place of the stream type.
            if (focusGain == -1 || usage == -1) {
                LOG.debug("Not requesting focus for mode %s", mode.name());
                return null;
            }

            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
            attributesBuilder.setUsage(usage);
            attributesBuilder.setContentType(getContentTypeForMode(mode));

            // Example: Call gives AUDIOFOCUS_GAIN_TRANSIENT, USAGE_VOICE_COMMUNICATION and
            // CONTENT_TYPE_SPEECH with delayed gain accepted; DTMF gives GAIN_TRANSIENT_MAY_DUCK,
            // signalling usage and sonification without delayed gain.
            AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(focusGain);
            builder.setAudioAttributes(attributesBuilder.build());
            builder.setOnAudioFocusChangeListener(mFocusChangeListener);
            builder.setAcceptsDelayedFocusGain(acceptsDelayedFocusGain(mode));
            return builder;
        }

        int getUsageForMode(BridgeController.Mode mode) {
            switch (mode) {
                case Record:
                case Playback:
                    return AudioAttributes.USAGE_MEDIA;
                case DTMF:
                    return AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING;
                case Ringtone:
                    return AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
                case Call:
                    return AudioAttributes.USAGE_VOICE_COMMUNICATION;
                default:
                    return -1;
            }
        }

        int getContentTypeForMode(BridgeController.Mode mode) {
            switch (mode) {
                case Call:
                case Record:
                    return AudioAttributes.CONTENT_TYPE_SPEECH;
                case Ringtone:
                case Playback:
                    return AudioAttributes.CONTENT_TYPE_MUSIC;
                case DTMF:
                    return AudioAttributes.CONTENT_TYPE_SONIFICATION;
                default:
                    // Not reached from createRequestForMode, because every mode that passes the
                    // usage check has an explicit content type.
                    return AudioAttributes.CONTENT_TYPE_UNKNOWN;
            }
        }
    }
}
