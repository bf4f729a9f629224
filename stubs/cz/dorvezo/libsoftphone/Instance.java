// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Handle;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.callback.ContentProgressCallback;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.data.AudioRoute;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.CallActionSheetConfig;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.data.CameraInfo;
import cz.dorvezo.libsoftphone.data.RegistrationState;
import cz.dorvezo.libsoftphone.data.StreamAvailability;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.AttachmentProgressInfo;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.ComposingInfo;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.EventStore;
import cz.dorvezo.libsoftphone.event.InboundComposingInfo;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.internal.voiceunit.VoiceUnit;
import cz.dorvezo.libsoftphone.support.Listeners;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The SDK's entry point. The native engine is replaced by plain Java bookkeeping in memory: accounts
 * (saved to the app's files), calls and conferences, the event store, settings and private values.
 * Nothing goes to a network but the download of a message attachment from its address.
 */
public final class Instance {
    private static final cz.dorvezo.ali.Log LOG = new cz.dorvezo.ali.Log(Instance.class);
    private static final Handler sHandler = AndroidUtil.handler;

    /** Name of the loaded library, null until {@link #loadLibrary} is called. */
    public static volatile String library;
    /** The app's preferences (its context), null until the app creates them. */
    public static volatile Preferences preferences;

    private static volatile Listeners sObserver;
    private static volatile Application sApplication;

    private Instance() {
    }

    public static void loadLibrary(Application application) {
        sApplication = application;
        State.sTerminating = false;
        library = "libsoftphone-java " + SDK.build;
        Registration.load();
        VoiceUnit.start();
        Log.append("Library loaded");
    }

    /** Sets the observer the engine reports to. */
    public static void setObserver(Listeners observer) {
        sObserver = observer;
        EventStore.observer = observer;
    }

    /** Stops the engine: ends the calls and forgets the accounts' states. */
    public static void deinit() {
        State.sTerminating = true;
        Calls.clear();
        Registration.sStates.clear();
        EventStore.observer = null;
        sObserver = null;
        library = null;
        Log.append("Library deinitialized");
    }

    static Context context() {
        return sApplication != null ? sApplication : AndroidUtil.getApplicationContext();
    }

    static void notifyObserver(Consumer<Listeners> report) {
        Listeners observer = sObserver;
        if (observer == null)
            return;
        onMain(() -> report.accept(observer));
    }

    private static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper())
            task.run();
        else
            sHandler.post(task);
    }

    /** The state of the app's process as the engine sees it. */
    public enum State {
        Active,
        Inactive,
        Background,
        None;

        static volatile boolean sTerminating;

        /** True once the engine is shutting down (after {@link Instance#deinit}) until it is loaded again. */
        public static boolean isTerminating() {
            return sTerminating;
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Registration {
        private static final String FILE = "accounts.xml";
        private static final List<AccountXml> sAccounts = new CopyOnWriteArrayList<>();
        static final Map<String, RegistrationState> sStates = new HashMap<>();
        private static int sNextId = 1;

        private Registration() {
        }

        private static File file() {
            return new File(context().getFilesDir(), FILE);
        }

        static synchronized void load() {
            sAccounts.clear();
            Xml root = Xml.load(file());
            if (root == null)
                return;
            for (Xml child : root.getChildren())
                sAccounts.add(new AccountXml(child));
        }

        private static synchronized void persist() {
            Xml root = new Xml("accounts");
            for (AccountXml account : sAccounts)
                root.addChild(account.getXml());
            root.save(file());
        }

        /** Re-evaluates the registration of all accounts and reports the changes. */
        public static void updateAll() {
            for (AccountXml account : sAccounts)
                update(account);
        }

        private static void update(AccountXml account) {
            RegistrationState state;
            if (!account.isEnabled())
                state = RegistrationState.None;
            else if (account.getString("username").isEmpty()
                    || (account.getString("host").isEmpty() && account.getString("domain").isEmpty())
                    || Network.get() == cz.dorvezo.libsoftphone.network.Network.None)
                state = RegistrationState.NotRegistered;
            else
                state = RegistrationState.Registered;
            RegistrationState old;
            synchronized (Registration.class) {
                old = sStates.put(account.getId(), state);
            }
            if (old != state) {
                Log.append("Account " + account.getId() + ": " + state);
                String id = account.getId();
                notifyObserver(o -> o.onRegistrationStateChanged(id, state));
            }
        }

        public static AccountXml getAccount(String id) {
            if (id == null)
                return null;
            for (AccountXml account : sAccounts) {
                if (id.equals(account.getId()))
                    return account;
            }
            return null;
        }

        public static AccountXml getAccount(int index) {
            return index >= 0 && index < sAccounts.size() ? sAccounts.get(index) : null;
        }

        public static int getAccountCount() {
            return sAccounts.size();
        }

        /** Index of the account, -1 when there is none of that id. */
        public static int getAccountIndex(String id) {
            for (int i = 0; i < sAccounts.size(); i++) {
                if (java.util.Objects.equals(sAccounts.get(i).getId(), id))
                    return i;
            }
            return -1;
        }

        /** The id of the account a push selector names: its id, or its username (with or without host). */
        public static String getAccountIdForSelector(String selector) {
            for (AccountXml account : sAccounts) {
                String user = account.getString("username");
                String host = account.getString("host");
                if (selector.equals(account.getId()) || (!user.isEmpty() && (selector.equals(user)
                        || selector.equals(user + "@" + host))))
                    return account.getId();
            }
            return null;
        }

        /** The first enabled account. */
        public static AccountXml getDefaultAccount() {
            return getAccount(getDefaultAccountId());
        }

        public static String getDefaultAccountId() {
            for (AccountXml account : sAccounts) {
                if (account.isEnabled())
                    return account.getId();
            }
            return null;
        }

        public static int[] getEnabledAccountIndexes() {
            return indexes(true);
        }

        public static int[] getDisabledAccountIndexes() {
            return indexes(false);
        }

        private static int[] indexes(boolean enabled) {
            List<Integer> result = new ArrayList<>();
            for (int i = 0; i < sAccounts.size(); i++) {
                if (sAccounts.get(i).isEnabled() == enabled)
                    result.add(i);
            }
            int[] array = new int[result.size()];
            for (int i = 0; i < array.length; i++)
                array[i] = result.get(i);
            return array;
        }

        public static String[] getEnabledAccounts() {
            List<String> ids = new ArrayList<>();
            for (AccountXml account : sAccounts) {
                if (account.isEnabled())
                    ids.add(account.getId());
            }
            return ids.toArray(new String[0]);
        }

        public static synchronized RegistrationState getRegistrationState(String id) {
            RegistrationState state = id != null ? sStates.get(id) : null;
            return state != null ? state : RegistrationState.None;
        }

        public static RegistrationState getRegistrationState(int index) {
            AccountXml account = getAccount(index);
            return account != null ? getRegistrationState(account.getId()) : RegistrationState.None;
        }

        /** The last voicemail summary the account's server reported: none, without a network. */
        public static Voicemail.Record getVoicemail(String accountId) {
            return null;
        }

        public static boolean isDndActive(String accountId) {
            AccountXml account = getAccount(accountId);
            return account != null && "1".equals(account.getString("dnd"));
        }

        /** True when the account is registered and has video codecs. */
        public static boolean readyForVideo(String accountId) {
            AccountXml account = getAccount(accountId);
            return account != null && getRegistrationState(accountId) == RegistrationState.Registered
                    && (!account.getString("videoCodecOrder").isEmpty() || !account.getString("videoCodecOrder3G").isEmpty());
        }

        /**
         * Adds the account, or replaces the account of the same id; the accounts are written to the app's
         * files and the account's registration is re-evaluated.
         */
        public static void saveAccount(AccountXml account) {
            synchronized (Registration.class) {
                if (account.getId() == null || account.getId().isEmpty()) {
                    String id;
                    do {
                        id = "account" + sNextId++;
                    } while (getAccount(id) != null);
                    account.setId(id);
                }
                int index = getAccountIndex(account.getId());
                if (index >= 0)
                    sAccounts.set(index, account);
                else
                    sAccounts.add(account);
                persist();
            }
            update(account);
            notifyObserver(Listeners::onSettingsChanged);
        }

        /** The account forms' validators belong to the app's forms engine; the engine keeps none to reload. */
        public static void loadValidatorsForAllAccounts() {
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Calls {
        private static final Map<String, List<CallEvent>> sConferences = new LinkedHashMap<>();
        private static final Map<CallEvent, Call.State> sStates = new IdentityHashMap<>();
        private static final Map<CallEvent, Boolean> sHeld = new IdentityHashMap<>();
        private static final Map<CallEvent, Call.DesiredMedia> sMedia = new IdentityHashMap<>();
        private static final Map<CallEvent, Long> sEstablished = new IdentityHashMap<>();
        private static String sActiveConference;
        private static int sNextConference = 1;

        private Calls() {
        }

        static synchronized void clear() {
            for (CallEvent call : new ArrayList<>(sStates.keySet())) {
                if (!sStates.get(call).isTerminal())
                    end(call, Call.State.Terminated, CallEvent.Result.Cancelled);
            }
            sConferences.clear();
            sStates.clear();
            sHeld.clear();
            sMedia.clear();
            sActiveConference = null;
        }

        /**
         * Places the call: it joins a new conference and moves on from Trying through Ringing to
         * Established, unless it is hung up first.
         */
        static void place(CallEvent call) {
            String conference;
            synchronized (Calls.class) {
                conference = Conferences.generate("call");
                List<CallEvent> list = new ArrayList<>();
                list.add(call);
                sConferences.put(conference, list);
                sStates.put(call, Call.State.Trying);
                Object dialAction = call.transients.get("dialAction");
                boolean video = dialAction != null && dialAction.toString().contains("videoCall");
                sMedia.put(call, new Call.DesiredMedia(video, video));
                sActiveConference = conference;
            }
            Log.append("Placing call " + call.getEventId() + " to " + call.getRemoteUser() + " from " + call.getAccountId());
            notifyObserver(Listeners::onCallRepositoryChanged);
            changeState(call, Call.State.Trying);
            sHandler.postDelayed(() -> advance(call, Call.State.Trying,
                    Call.State.Ringing), 1000);
            sHandler.postDelayed(() -> advance(call, Call.State.Ringing,
                    Call.State.Established), 3000);
        }

        /**
         * A call arriving from the network (the engine's SIP side, which this stand-in has not): the incoming
         * call is stored, joins a new conference and rings, until it is answered, rejected or hung up.
         */
        public static void receive(CallEvent call) {
            call.setDirection(1);
            if (call.getAccountId() == null)
                call.setAccount(Registration.getDefaultAccountId());
            if (call.getStream() == null)
                call.setStream(EventStore.loadStream(StreamQuery.legacyCallHistoryStreamKey()));
            EventStore.store(call);
            synchronized (Calls.class) {
                List<CallEvent> list = new ArrayList<>();
                list.add(call);
                sConferences.put(Conferences.generate("call"), list);
                sStates.put(call, Call.State.IncomingTrying);
                sMedia.put(call, new Call.DesiredMedia(false, false));
            }
            Log.append("Incoming call " + call.getEventId() + " from " + call.getRemoteUser() + " to " + call.getAccountId());
            notifyObserver(Listeners::onCallRepositoryChanged);
            changeState(call, Call.State.IncomingTrying);
            sHandler.post(() -> advance(call, Call.State.IncomingTrying, Call.State.IncomingRinging));
        }

        private static void advance(CallEvent call, Call.State from,
                                    Call.State to) {
            synchronized (Calls.class) {
                if (sStates.get(call) != from)
                    return;
                if (to == Call.State.Established)
                    sEstablished.put(call, java.lang.System.currentTimeMillis());
            }
            if (to == Call.State.Established)
                EventStore.establishCall(call, sEstablished.get(call));
            changeState(call, to);
            if (to == Call.State.Established)
                notifyObserver(o -> o.onMediaStatusChanged(call));
        }

        private static void changeState(CallEvent call, Call.State state) {
            synchronized (Calls.class) {
                if (!sStates.containsKey(call))
                    return;
                sStates.put(call, state);
            }
            Log.append("Call " + call.getEventId() + ": " + state);
            int inProgress = getNonTerminalCount();
            onMain(() -> VoiceUnit.onCallsChanged(inProgress));
            notifyObserver(o -> o.onCallStateChanged(call, state));
        }

        private static void end(CallEvent call, Call.State state, int result) {
            Long established;
            synchronized (Calls.class) {
                established = sEstablished.remove(call);
            }
            EventStore.endCall(call, established != null ? established : 0, established != null
                    ? CallEvent.Result.Answered : result);
            changeState(call, state);
            notifyObserver(o -> o.onMediaStatusChanged(call));
            // the ended call leaves the call repository a moment later
            sHandler.postDelayed(() -> {
                synchronized (Calls.class) {
                    String conference = Conferences.get(call);
                    if (conference == null)
                        return;
                    sConferences.get(conference).remove(call);
                    if (sConferences.get(conference).isEmpty()) {
                        sConferences.remove(conference);
                        if (conference.equals(sActiveConference))
                            sActiveConference = null;
                    }
                    sStates.remove(call);
                    sHeld.remove(call);
                    sMedia.remove(call);
                }
                notifyObserver(Listeners::onCallRepositoryChanged);
            }, 2000);
        }

        public static synchronized Call.State getState(CallEvent call) {
            Call.State state = sStates.get(call);
            return state != null ? state : Call.State.Terminated;
        }

        public static synchronized int getNonTerminalCount() {
            int count = 0;
            for (Call.State state : sStates.values()) {
                if (!state.isTerminal())
                    count++;
            }
            return count;
        }

        public static synchronized Call.HoldStates isHeld(CallEvent call) {
            boolean held = Boolean.TRUE.equals(sHeld.get(call));
            return new Call.HoldStates(held ? Call.HoldState.Held
                    : Call.HoldState.None, Call.HoldState.None);
        }

        /** Holds or resumes the call; only a call in progress can be held. */
        public static void setHeld(CallEvent call, boolean held) {
            synchronized (Calls.class) {
                Call.State state = sStates.get(call);
                if (state == null || state.isTerminal() || Boolean.valueOf(held).equals(sHeld.get(call)))
                    return;
                sHeld.put(call, held);
            }
            Log.append("Call " + call.getEventId() + (held ? " held" : " resumed"));
            notifyObserver(o -> o.onMediaStatusChanged(call));
        }

        /** Video can flow once the call is established and not held, in the directions desired. */
        public static synchronized StreamAvailability isVideoAvailable(CallEvent call) {
            Call.DesiredMedia media = sMedia.get(call);
            boolean flowing = sStates.get(call) == Call.State.Established
                    && !Boolean.TRUE.equals(sHeld.get(call)) && Registration.readyForVideo(call.getAccountId());
            return new StreamAvailability(flowing && media != null && media.incomingVideoEnabled,
                    flowing && media != null && media.outgoingVideoEnabled);
        }

        /** True for an incoming call whose caller offers video. */
        public static synchronized boolean offersIncomingVideo(CallEvent call) {
            Call.DesiredMedia media = sMedia.get(call);
            return call.getDirection() == 1 && media != null && media.incomingVideoEnabled;
        }

        public static synchronized Call.DesiredMedia getDesiredMedia(CallEvent call) {
            Call.DesiredMedia media = sMedia.get(call);
            return media != null ? media : new Call.DesiredMedia(false, false);
        }

        /** Audio flows both ways in an established call that is not held, with the account's first codec. */
        public static synchronized Call.MediaStatus getMediaStatus(CallEvent call) {
            Call.MediaStatus status = new Call.MediaStatus();
            boolean flowing = sStates.get(call) == Call.State.Established
                    && !Boolean.TRUE.equals(sHeld.get(call));
            status.audio.incomingActive = flowing;
            status.audio.outgoingActive = flowing;
            if (flowing) {
                String payload = payloadNumber(Registration.getAccount(call.getAccountId()));
                status.audio.incomingPayloadNumber = payload;
                status.audio.outgoingPayloadNumber = payload;
                StreamAvailability video = isVideoAvailable(call);
                status.video.incomingActive = video.incoming;
                status.video.outgoingActive = video.outgoing;
            }
            return status;
        }

        private static String payloadNumber(AccountXml account) {
            String order = account != null ? account.getString("audioCodecOrder") : "";
            String first = order.split(",")[0].trim().toLowerCase(java.util.Locale.ROOT);
            switch (first) {
                case "pcma":
                    return "8";
                case "g722":
                    return "9";
                case "g729":
                    return "18";
                case "opus":
                    return "111";
                case "ilbc":
                    return "97";
                default:
                    return "0";
            }
        }

        /** Answers an incoming call with the media desired. */
        public static void answerIncoming(CallEvent call, Call.DesiredMedia media) {
            Call.State state = getState(call);
            if (state != Call.State.IncomingTrying && state != Call.State.IncomingRinging && state != Call.State.IncomingIgnored)
                return;
            synchronized (Calls.class) {
                sMedia.put(call, media);
            }
            changeState(call, Call.State.IncomingAnswered);
            sHandler.post(() -> advance(call, Call.State.IncomingAnswered, Call.State.Established));
        }

        /** Stops ringing for an incoming call; the caller still hears it ring. */
        public static void ignoreIncoming(CallEvent call) {
            Call.State state = getState(call);
            if (state == Call.State.IncomingTrying || state == Call.State.IncomingRinging)
                changeState(call, Call.State.IncomingIgnored);
        }

        /**
         * The dial action sheet for the call: the actions its account offers (a voice call, a video call with video
         * codecs, a web callback with a web callback service, a message).
         */
        public static CallActionSheetConfig getDialActionSheet(CallEvent call) {
            String accountId = call.getAccountId();
            AccountXml account = Registration.getAccount(accountId);
            List<DialAction> actions = new ArrayList<>();
            actions.add(DialAction.VOICE_CALL);
            if (Registration.readyForVideo(accountId))
                actions.add(DialAction.VIDEO_CALL);
            if (account != null && !account.getString("webCallbackUrl").isEmpty())
                actions.add(DialAction.WEB_CALLBACK);
            actions.add(DialAction.TEXT);
            RemoteUser user = call.getRemoteUser();
            return new CallActionSheetConfig(user != null ? user.getTransportUri() : null, accountId, actions.toArray(new DialAction[0]));
        }

        /**
         * Asks the account's web callback service ("webCallbackUrl", with the account's username and password) to
         * call the user back and connect them to the call's number; the app's call handler is told when the request
         * goes out and how it ended.
         */
        public static void requestWebCallback(CallEvent call, CallHandlerAppInterface ui) {
            String accountId = call.getAccountId();
            AccountXml account = Registration.getAccount(accountId);
            RemoteUser user = call.getRemoteUser();
            String number = user != null ? user.getTransportUri().replaceAll("^(sip|tel):|@.*$", "") : "";
            Log.append("Web callback to " + number + " for " + accountId);
            ui.showWebCallbackAlert();
            new Thread(() -> {
                String error = null;
                try {
                    java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                            account != null ? account.getString("webCallbackUrl") : "").openConnection();
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(("username=" + java.net.URLEncoder.encode(account.getString("username"), "UTF-8")
                            + "&password=" + java.net.URLEncoder.encode(account.getString("password"), "UTF-8")
                            + "&number=" + java.net.URLEncoder.encode(number, "UTF-8")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    if (connection.getResponseCode() != 200)
                        error = "Web callback refused: " + connection.getResponseCode() + " " + connection.getResponseMessage();
                    connection.disconnect();
                } catch (java.io.IOException e) {
                    error = "Web callback failed: " + e.getMessage();
                }
                String result = error;
                Log.append("Web callback for " + accountId + ": " + (result != null ? result : "requested"));
                sHandler.post(() -> ui.alertWebCallbackComplete(accountId, result == null, result));
            }, "WebCallback").start();
        }

        /** Transfers and forwards: the call leaves this device for another party. */
        public static final class Redirect {
            private Redirect() {
            }

            /** Hands the established call to the target and ends it here. */
            public static void blindTransfer(CallEvent call, String target) {
                if (getState(call).isTerminal())
                    return;
                call.setAttribute("transferredTo", target);
                Log.append("Call " + call.getEventId() + " transferred to " + target);
                end(call, Call.State.Terminated, CallEvent.Result.Forwarded);
            }

            /** Joins the two parties together and ends both calls here. */
            public static void attendedTransfer(CallEvent call, CallEvent target) {
                if (call == null || target == null || getState(call).isTerminal() || getState(target).isTerminal())
                    return;
                RemoteUser to = target.getRemoteUser();
                call.setAttribute("transferredTo", to != null ? to.getTransportUri() : null);
                Log.append("Call " + call.getEventId() + " transferred to call " + target.getEventId());
                end(call, Call.State.Terminated, CallEvent.Result.Forwarded);
                end(target, Call.State.Terminated, CallEvent.Result.Forwarded);
            }

            /** Sends the ringing incoming call on to the target. */
            public static void forwardIncoming(CallEvent call, String target) {
                Call.State state = getState(call);
                if (state != Call.State.IncomingTrying && state != Call.State.IncomingRinging && state != Call.State.IncomingIgnored)
                    return;
                call.setAttribute("forwardedTo", target);
                Log.append("Call " + call.getEventId() + " forwarded to " + target);
                end(call, Call.State.IncomingForwarded, CallEvent.Result.Forwarded);
            }
        }

        /** Rejects a call ringing on this device. */
        public static void rejectIncomingHere(CallEvent call) {
            if (getState(call).isTerminal())
                return;
            end(call, Call.State.IncomingRejected, CallEvent.Result.Rejected);
        }

        /** Ends the call; details say why (they are logged). */
        public static void hangup(CallEvent call, String details) {
            if (getState(call).isTerminal())
                return;
            Log.append("Hangup of call " + call.getEventId() + (details != null ? ": " + details : ""));
            end(call, Call.State.Terminated, call.getDirection() == 1
                    ? CallEvent.Result.Missed : CallEvent.Result.Cancelled);
        }

        public static final class Conferences {
            private Conferences() {
            }

            public static String[] list() {
                synchronized (Calls.class) {
                    return sConferences.keySet().toArray(new String[0]);
                }
            }

            /** The conferences that have a call of the account. */
            public static String[] list(String accountId) {
                List<String> ids = new ArrayList<>();
                synchronized (Calls.class) {
                    for (Map.Entry<String, List<CallEvent>> e : sConferences.entrySet()) {
                        for (CallEvent call : e.getValue()) {
                            if (accountId == null || accountId.equals(call.getAccountId())) {
                                ids.add(e.getKey());
                                break;
                            }
                        }
                    }
                }
                return ids.toArray(new String[0]);
            }

            public static CallEvent[] getCalls(String conference) {
                synchronized (Calls.class) {
                    List<CallEvent> calls = conference != null ? sConferences.get(conference) : null;
                    return calls != null ? calls.toArray(new CallEvent[0]) : new CallEvent[0];
                }
            }

            /** The calls of the conference the call is in. */
            public static CallEvent[] getCalls(CallEvent call) {
                return getCalls(get(call));
            }

            /** The conference of the call, null when it is in none. */
            public static String get(CallEvent call) {
                synchronized (Calls.class) {
                    for (Map.Entry<String, List<CallEvent>> e : sConferences.entrySet()) {
                        for (CallEvent c : e.getValue()) {
                            if (c == call)
                                return e.getKey();
                        }
                    }
                    return null;
                }
            }

            public static int count() {
                synchronized (Calls.class) {
                    return sConferences.size();
                }
            }

            /** Count of the calls in the call's conference. */
            public static int getSize(CallEvent call) {
                return getCalls(call).length;
            }

            /** A conference id not in use yet. */
            public static String generate(String prefix) {
                synchronized (Calls.class) {
                    String id;
                    do {
                        id = prefix + sNextConference++;
                    } while (sConferences.containsKey(id));
                    return id;
                }
            }

            /** Moves the call to the conference (created when new); an emptied conference goes. */
            public static void move(CallEvent call, String conference) {
                synchronized (Calls.class) {
                    String old = get(call);
                    if (conference.equals(old))
                        return;
                    if (old != null) {
                        sConferences.get(old).remove(call);
                        if (sConferences.get(old).isEmpty()) {
                            sConferences.remove(old);
                            if (old.equals(sActiveConference))
                                sActiveConference = conference;
                        }
                    }
                    sConferences.computeIfAbsent(conference, k -> new ArrayList<>()).add(call);
                }
                notifyObserver(Listeners::onCallRepositoryChanged);
            }

            /** Makes the conference the one the user talks to; null for none. */
            public static void setActive(String conference) {
                synchronized (Calls.class) {
                    sActiveConference = conference;
                }
                notifyObserver(Listeners::onCallRepositoryChanged);
            }

            /** Takes the call out of its conference into a new one, made active when asked. */
            public static void split(CallEvent call, boolean activate) {
                String conference = generate("split");
                move(call, conference);
                if (activate)
                    setActive(conference);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Events {
        private static final Map<String, MessageEvent> sDrafts = new HashMap<>();
        private static final List<ContentProgressCallback> sDownloadCallbacks = new CopyOnWriteArrayList<>();
        private static final List<ContentProgressCallback> sUploadCallbacks = new CopyOnWriteArrayList<>();

        private Events() {
        }

        public static EventFetchResult fetch(EventQuery query) {
            return EventStore.fetch(query, null);
        }

        public static EventFetchResult fetch(EventQuery query, EventPaging paging) {
            return EventStore.fetch(query, paging);
        }

        public static StreamFetchResult fetch(StreamQuery query) {
            return new StreamFetchResult(EventStore.fetchStreams(query));
        }

        public static Event load(long eventId) {
            return EventStore.load(eventId);
        }

        /** The stored events of the ids; ids of no stored event are skipped. */
        public static Event[] load(long[] eventIds) {
            List<Event> events = new ArrayList<>();
            for (long id : eventIds) {
                Event event = EventStore.load(id);
                if (event != null)
                    events.add(event);
            }
            return events.toArray(new Event[0]);
        }

        public static void remove(long[] eventIds) {
            EventStore.remove(Arrays.asList(load(eventIds)));
        }

        /** Removes the stream and all its events. */
        public static void remove(String streamKey) {
            EventStore.removeStream(streamKey);
        }

        public static void remove(EventQuery query) {
            EventStore.remove(Arrays.asList(EventStore.fetch(query, null).events));
        }

        /** Removes one attachment of the message, with its files. */
        public static void remove(MessageEvent event, long attachmentId) {
            EventStore.removeAttachment(event, attachmentId);
        }

        /**
         * Posts the event: a call is placed, a message is stored in its stream and sent (the message
         * result moves from 2, sending, to 8, success). Returns 0, or 1 when the event has no remote party.
         */
        public static int post(Event event) {
            if (event.getRemoteUserCount() == 0 && (event.getStream() == null || event.getStream().getStreamPartyCount() == 0))
                return 1;
            if (event.getAccountId() == null)
                event.setAccount(Registration.getDefaultAccountId());
            if (event instanceof CallEvent) {
                if (event.getStream() == null)
                    event.setStream(EventStore.loadStream(StreamQuery.legacyCallHistoryStreamKey()));
                EventStore.store(event);
                Calls.place((CallEvent) event);
                return 0;
            }
            if (event.getStream() == null)
                event.setStream(EventStore.loadStream(StreamParty.toGenericUri(event.getRemoteUser().getTransportUri())));
            MessageEvent message = (MessageEvent) event;
            EventStore.store(message);
            EventStore.setResult(message, 2);
            sHandler.post(() -> {
                for (int i = 0; i < message.getAttachmentCount(); i++) {
                    EventAttachment attachment = message.getAttachmentAt(i);
                    attachment.setStatus(2);
                    AttachmentProgressInfo info = new AttachmentProgressInfo(message, attachment.getId(),
                            attachment.getContentLength());
                    for (ContentProgressCallback callback : sUploadCallbacks)
                        callback.onContentProgress(info);
                }
                EventStore.setResult(message, 8);
                Log.append("Message " + message.getEventId() + " sent to " + message.getStreamKey());
            });
            return 0;
        }

        /** Marks the stream's events up to the time as seen: they no longer count as unread. */
        public static void setStreamLastSeenTimestamp(String streamKey, Timestamp timestamp) {
            EventStore.setLastSeen(streamKey, timestamp);
        }

        public static void saveDraft(MessageEvent event) {
            synchronized (sDrafts) {
                sDrafts.put(event.getStreamKey(), event);
            }
        }

        public static Event fetchDraft(String streamKey) {
            synchronized (sDrafts) {
                return sDrafts.get(streamKey);
            }
        }

        public static void removeDraft(String streamKey) {
            synchronized (sDrafts) {
                sDrafts.remove(streamKey);
            }
        }

        /** Records that the user is (or stopped) composing in the stream. */
        public static void sendComposingInfo(ComposingInfo info) {
            info.lastActive = Timestamp.now();
        }

        /** Remote parties composing now; they arrive from the network only, which the engine has not. */
        public static InboundComposingInfo[] getActiveComposingInfos() {
            return new InboundComposingInfo[0];
        }

        public static Handle addContentDownloadProgressCallback(ContentProgressCallback callback) {
            sDownloadCallbacks.add(callback);
            return new Handle(() -> sDownloadCallbacks.remove(callback));
        }

        public static Handle addContentUploadProgressCallback(ContentProgressCallback callback) {
            sUploadCallbacks.add(callback);
            return new Handle(() -> sUploadCallbacks.remove(callback));
        }

        /** An attachment can be downloaded when it is not at hand yet. */
        public static boolean canDownloadContent(MessageEvent event, long attachmentId, boolean thumbnail) {
            EventAttachment attachment = event.findAttachment(attachmentId);
            if (attachment == null)
                return false;
            File file = thumbnail ? attachment.getNetworkThumbnail() : attachment.getContent();
            return file != null && !(file.exists() && file.length() > 0) && attachment.getStatus() != 5;
        }

        /**
         * Fetches the attachment's content from its address (its content url) into its file, in the
         * background. The attachment ends downloaded when its file is there, failed otherwise; the progress is
         * reported to the callback and the download progress callbacks.
         */
        public static void downloadContent(MessageEvent event, long attachmentId, ContentProgressCallback callback) {
            EventAttachment attachment = event.findAttachment(attachmentId);
            if (attachment == null)
                return;
            attachment.setStatus(5);
            new Thread(() -> {
                boolean present = attachment.isContentAvailable() || fetch(attachment);
                sHandler.post(() -> {
                    attachment.setStatus(present ? 4 : 9);
                    AttachmentProgressInfo info = new AttachmentProgressInfo(event, attachmentId,
                            present ? attachment.getContentLength() : 0);
                    if (callback != null)
                        callback.onContentProgress(info);
                    for (ContentProgressCallback c : sDownloadCallbacks)
                        c.onContentProgress(info);
                    EventStore.store(event);
                });
            }, "downloadContent").start();
        }

        /** Writes the content at the attachment's address to its file; false when it cannot be had. */
        private static boolean fetch(EventAttachment attachment) {
            File file = attachment.getContent();
            if (attachment.getContentUrl() == null || file == null)
                return false;
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(attachment.getContentUrl()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (IOException e) {
                LOG.error("Cannot download %s: %s", attachment.getContentUrl(), e);
                file.delete();
                return false;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Settings {
        private static final String PREFS = "libsoftphone.private";

        private Settings() {
        }

        /** A value the SDK keeps for the app under a hive (a namespace) and key; null when not set. */
        public static String getPrivateValue(String hive, String key) {
            return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(hive + "/" + key, null);
        }

        public static void setPrivateValue(String hive, String key, String value) {
            SharedPreferences.Editor editor = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (value == null)
                editor.remove(hive + "/" + key);
            else
                editor.putString(hive + "/" + key, value);
            editor.apply();
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Contacts {
        private Contacts() {
        }

        /**
         * The contact as a dictionary: id, source, displayName, and phones (uri, label); null when the
         * contact is not found.
         */
        public static Json.Dict get(ContactId contactId) {
            if (contactId == null || contactId.source != ContactSource.ADDRESS_BOOK
                    || !AndroidUtil.checkPermission(android.Manifest.permission.READ_CONTACTS))
                return null;
            Context context = context();
            Json.Dict contact = null;
            try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.LABEL},
                    ContactsContract.Data.CONTACT_ID + " = ?", new String[]{contactId.id}, null)) {
                if (c == null)
                    return null;
                Json.Array phones = new Json.Array();
                while (c.moveToNext()) {
                    if (contact == null) {
                        contact = new Json.Dict();
                        contact.put("id", contactId.id);
                        contact.put("source", contactId.source.id);
                        contact.put("displayName", c.getString(1));
                    }
                    if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(c.getString(0))) {
                        Json.Dict phone = new Json.Dict();
                        phone.put("uri", c.getString(2));
                        phone.put("label", ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                                c.getInt(3), c.getString(4)).toString());
                        phones.add(phone);
                    }
                }
                if (contact != null)
                    contact.put("phones", phones);
            } catch (RuntimeException e) {
                LOG.warning("Cannot read contact %s: %s", contactId, e);
            }
            return contact;
        }

        /** The sources contacts come from: those the contactSources preference names, in its order. */
        public static ContactSource[] getSources() {
            List<ContactSource> sources = new ArrayList<>();
            Preferences prefs = preferences;
            String value = prefs != null ? prefs.contactSources.get() : ContactSource.ADDRESS_BOOK.id;
            for (String id : String.valueOf(value).split(",")) {
                ContactSource source = ContactSource.from(id.trim());
                if (source != null && !sources.contains(source))
                    sources.add(source);
            }
            return sources.toArray(new ContactSource[0]);
        }

        public static final class Smart {
            private Smart() {
            }

            /** The smart contact (a contact of the smart source) of the number; the engine holds none. */
            public static ContactId find(String number) {
                return null;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Network {
        private Network() {
        }

        /** The network the device uses now. */
        public static cz.dorvezo.libsoftphone.network.Network get() {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return cz.dorvezo.libsoftphone.network.Network.None;
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null)
                return cz.dorvezo.libsoftphone.network.Network.None;
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                return cz.dorvezo.libsoftphone.network.Network.Cellular;
            return cz.dorvezo.libsoftphone.network.Network.Wifi;
        }

        public static final class Certificates {
            private Certificates() {
            }

            /** Trusts the certificate of that fingerprint for the source from now on. */
            public static void addException(String fingerprint, String source) {
                Settings.setPrivateValue("certificateExceptions", source + "|" + fingerprint, "1");
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Notifications {
        /** Id of the engine's status notification. */
        private static final int STATUS_ID = 0x50f7;

        private Notifications() {
        }

        /** Shows the notification as the engine's status notification. */
        public static void update(Notification notification) {
            NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
                manager.notify(STATUS_ID, notification);
        }

        public static final class Push {
            private Push() {
            }

            /**
             * Handles a push message. A push test ("verb" PushTest) is reported to the listeners; other
             * pushes would make the engine fetch from the account's server, which it cannot reach.
             */
            public static void handle(Xml push, boolean highPriority) {
                if (push == null)
                    return;
                String verb = push.getChildValue("verb");
                Log.append("Push " + verb + (highPriority ? " (high priority)" : ""));
                if ("PushTest".equalsIgnoreCase(verb)) {
                    String settings = push.getChildValue("pushSettings");
                    notifyObserver(o -> o.onPushTestArrived(settings));
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Recording {
        private static MediaRecorder sRecorder;

        private Recording() {
        }

        public static synchronized boolean isRecording() {
            return sRecorder != null;
        }

        /** Records the microphone into the file in the given format ("opus" or "aac"); false on failure. */
        public static synchronized boolean start(File file, String format) {
            if (sRecorder != null)
                return false;
            MediaRecorder recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                if ("opus".equals(format) && Build.VERSION.SDK_INT >= 29) {
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.OGG);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS);
                } else {
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                }
                recorder.setOutputFile(file.getAbsolutePath());
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                LOG.error("Cannot record to %s: %s", file, e);
                recorder.release();
                return false;
            }
            sRecorder = recorder;
            return true;
        }

        public static synchronized void stop() {
            if (sRecorder == null)
                return;
            try {
                sRecorder.stop();
            } catch (RuntimeException e) {
                LOG.warning("Recording stopped with no data: %s", e);
            }
            sRecorder.release();
            sRecorder = null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Security {
        private Security() {
        }

        private static String join(String[] values) {
            return values == null ? "" : String.join(",", values);
        }

        private static javax.net.ssl.SSLParameters defaults() {
            try {
                return javax.net.ssl.SSLContext.getDefault().getSupportedSSLParameters();
            } catch (java.security.NoSuchAlgorithmException e) {
                return new javax.net.ssl.SSLParameters();
            }
        }

        public static final class TLS {
            private TLS() {
            }

            /** The TLS cipher suites the platform supports, comma separated. */
            public static String getAllCipherSuites() {
                return join(defaults().getCipherSuites());
            }

            /** The named elliptic curves usable for TLS key exchange, comma separated. */
            public static String getAllNamedEllipticCurves() {
                return "x25519,secp256r1,secp384r1,secp521r1";
            }
        }

        public static final class DTLS {
            private DTLS() {
            }

            /** The DTLS-SRTP cipher suites (the ECDHE suites of TLS 1.2), comma separated. */
            public static String getAllCipherSuites() {
                List<String> suites = new ArrayList<>();
                for (String suite : defaults().getCipherSuites()) {
                    if (suite.startsWith("TLS_ECDHE_"))
                        suites.add(suite);
                }
                return String.join(",", suites);
            }
        }

        public static final class SDES {
            private SDES() {
            }

            /** The SRTP crypto suites SDES can offer, comma separated. */
            public static String getAllCipherSuites() {
                return "AES_CM_128_HMAC_SHA1_80,AES_CM_128_HMAC_SHA1_32,AES_256_CM_HMAC_SHA1_80,AES_256_CM_HMAC_SHA1_32";
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class System {
        private System() {
        }

        /** An id of this installation, made once and kept. */
        public static String getUniqueId() {
            String id = Settings.getPrivateValue("system", "uniqueId");
            if (id == null) {
                id = UUID.randomUUID().toString();
                Settings.setPrivateValue("system", "uniqueId", id);
            }
            return id;
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Video {
        private static CameraInfo sCurrent;

        private Video() {
        }

        /** The camera chosen to send video, null when none is. */
        public static synchronized CameraInfo getCurrentCamera() {
            return sCurrent;
        }

        /** Chooses the device's camera at that position to send video. */
        public static synchronized void switchCamera(CameraInfo.Position position) {
            sCurrent = null;
            CameraManager manager = (CameraManager) context().getSystemService(Context.CAMERA_SERVICE);
            if (manager == null || position == null)
                return;
            try {
                for (String id : manager.getCameraIdList()) {
                    Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                    CameraInfo.Position p = facing == null ? null : facing == CameraCharacteristics.LENS_FACING_FRONT
                            ? CameraInfo.Position.Front : facing == CameraCharacteristics.LENS_FACING_BACK
                            ? CameraInfo.Position.Back : CameraInfo.Position.External;
                    if (p == position) {
                        sCurrent = new CameraInfo(id, p);
                        return;
                    }
                }
            } catch (CameraAccessException e) {
                LOG.warning("Cannot list cameras: %s", e);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Audio {
        private static Character sTone;

        private Audio() {
        }

        /** Starts sending the DTMF digit in the established call that is not held. */
        public static synchronized void dtmfOn(char digit) {
            sTone = digit;
            for (String conference : Calls.Conferences.list()) {
                for (CallEvent call : Calls.Conferences.getCalls(conference)) {
                    if (Calls.getState(call) == Call.State.Established
                            && Calls.isHeld(call).local != Call.HoldState.Held) {
                        String sent = call.getAttribute("dtmf");
                        call.setAttribute("dtmf", (sent != null ? sent : "") + digit);
                        Log.append("DTMF " + digit + " in call " + call.getEventId());
                    }
                }
            }
        }

        /** The call's audio route, as the voice unit's route manager has it. */
        public static AudioRoute getCallAudioRoute() {
            return VoiceUnit.getRoute();
        }

        /** Routes the call's audio through the voice unit's route manager. */
        public static void setCallAudioRoute(AudioRoute route) {
            VoiceUnit.setRoute(route);
        }

        public static AudioRoute[] getAvailableCallAudioRoutes() {
            return VoiceUnit.getAvailableRoutes();
        }

        /** Stops the DTMF tone started last. */
        public static synchronized void dtmfOff() {
            if (sTone != null)
                Log.append("DTMF " + sTone + " released");
            sTone = null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static final class Log {
        private static final int MAX = 256 * 1024;
        private static final StringBuilder sLog = new StringBuilder();

        private Log() {
        }

        static synchronized void append(String line) {
            sLog.append(new java.util.Date()).append(' ').append(line).append('\n');
            if (sLog.length() > MAX)
                sLog.delete(0, sLog.length() - MAX);
        }

        /** The engine's log: what it did with accounts, calls and messages. */
        public static synchronized String get() {
            return sLog.toString();
        }

        public static synchronized void clear() {
            sLog.setLength(0);
        }
    }
}
