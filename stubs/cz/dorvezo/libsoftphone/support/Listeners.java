// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.support;


import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.PushTestScheduleResult;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observer of the SDK: the engine reports to it, and it hands each report on to the registered
 * listeners that implement the matching interface.
 */
public class Listeners {
    public interface Any {
    }

    public interface OnNetworkChangeDetected extends Any {
        void onNetworkChangeDetected(Network network);
    }

    public interface OnCallRepositoryChanged extends Any {
        void onCallRepositoryChanged();
    }

    public interface OnCallStateChanged extends Any {
        void onCallStateChanged(CallEvent call, Call.State state);
    }

    public interface OnMediaStatusChanged extends Any {
        void onMediaStatusChanged(CallEvent call);
    }

    public interface OnEventsChanged extends Any {
        void onEventsChanged(ChangedEvents events, ChangedStreams streams);
    }

    public interface OnContactSourceIndexChanged extends Any {
        void onContactSourceIndexChanged(ContactSource source);
    }

    public interface OnCertificateVerification extends Any {
        void onCertificateVerificationFailed(String fingerprint, String source);
    }

    public interface OnPushTestArrived extends Any {
        void onPushTestArrived(String pushSettings);
    }

    public interface OnPushTestScheduled extends Any {
        void onPushTestScheduled(String pushSettings, PushTestScheduleResult result);
    }

    public interface OnRegistrationStateChanged extends Any {
        void onRegistrationStateChanged(String accountId, RegistrationState state);
    }

    public interface OnVoicemail extends Any {
        void onVoicemail(String accountId, Voicemail.Record record);
    }

    public interface OnSettingsChanged extends Any {
        void onSettingsChanged();
    }

    private final List<Any> mListeners = new CopyOnWriteArrayList<>();

    public void register(Any listener) {
        if (listener != null && !mListeners.contains(listener))
            mListeners.add(listener);
    }

    public void unregister(Any listener) {
        mListeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> of(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Any listener : mListeners) {
            if (type.isInstance(listener))
                result.add((T) listener);
        }
        return result;
    }

    /**
     * The ringtone to play for an incoming call: a Uri, an AssetFileDescriptor, or null for none.
     */
    public Object getRingtone(CallEvent event) {
        return null;
    }

    /** The engine needs a permission: asks the user for it and reports whether it was granted. */
    public void onPermissionRequested(String permission, PermissionCallback callback) {
        Permission.fromStrings(permission).request((name, status) -> callback.onPermissionResult(name, status.isGranted()));
    }

    public void onNetworkChangeDetected(Network network) {
        for (OnNetworkChangeDetected l : of(OnNetworkChangeDetected.class))
            l.onNetworkChangeDetected(network);
    }

    public void onCallRepositoryChanged() {
        for (OnCallRepositoryChanged l : of(OnCallRepositoryChanged.class))
            l.onCallRepositoryChanged();
    }

    public void onCallStateChanged(CallEvent call, Call.State state) {
        for (OnCallStateChanged l : of(OnCallStateChanged.class))
            l.onCallStateChanged(call, state);
    }

    public void onMediaStatusChanged(CallEvent call) {
        for (OnMediaStatusChanged l : of(OnMediaStatusChanged.class))
            l.onMediaStatusChanged(call);
    }

    public void onEventsChanged(ChangedEvents events, ChangedStreams streams) {
        for (OnEventsChanged l : of(OnEventsChanged.class))
            l.onEventsChanged(events, streams);
    }

    public void onContactSourceIndexChanged(ContactSource source) {
        for (OnContactSourceIndexChanged l : of(OnContactSourceIndexChanged.class))
            l.onContactSourceIndexChanged(source);
    }

    public void onCertificateVerificationFailed(String fingerprint, String source) {
        for (OnCertificateVerification l : of(OnCertificateVerification.class))
            l.onCertificateVerificationFailed(fingerprint, source);
    }

    public void onPushTestArrived(String pushSettings) {
        for (OnPushTestArrived l : of(OnPushTestArrived.class))
            l.onPushTestArrived(pushSettings);
    }

    public void onPushTestScheduled(String pushSettings, PushTestScheduleResult result) {
        for (OnPushTestScheduled l : of(OnPushTestScheduled.class))
            l.onPushTestScheduled(pushSettings, result);
    }

    public void onRegistrationStateChanged(String accountId, RegistrationState state) {
        for (OnRegistrationStateChanged l : of(OnRegistrationStateChanged.class))
            l.onRegistrationStateChanged(accountId, state);
    }

    public void onVoicemail(String accountId, Voicemail.Record record) {
        for (OnVoicemail l : of(OnVoicemail.class))
            l.onVoicemail(accountId, record);
    }

    public void onSettingsChanged() {
        for (OnSettingsChanged l : of(OnSettingsChanged.class))
            l.onSettingsChanged();
    }
}
