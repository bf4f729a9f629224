/*
 * Links the app's call screen and call notifications to the SDK's call events. Placing or
 * answering a call here first puts the unheld calls in progress on hold, and getControlledCall
 * picks the call the call screen shows. Once built, the handler is registered with the application
 * listeners. It tracks which call event ids it has seen, so each new non-terminal call reaches the
 * notifier once, and it drops the transfer state when the transferred call leaves the repository.
 * Message and web-callback hooks open the conversation or WebCallbackActivity, or fall back to
 * alerts.
 */
package cz.dorvezo.softphone.call;

import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.content.CallActionSheetConfigDialogActivity;
import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.app.WebCallbackActivity;
import cz.dorvezo.softphone.message.MessageDetailActivity;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;
import cz.dorvezo.softphone.util.Utils;

/**
 * The app's call handling: places the calls the call handler hands over, answers them, keeps the
 * state of a transfer being prepared, and tells the notifier about new calls and call states.
 */
public class GuiCallHandler extends CallHandlerAppInterface implements ServiceManager.Service,
        Listeners.OnCallRepositoryChanged, Listeners.OnCallStateChanged {

    private static final Log LOG = new Log(GuiCallHandler.class);

    /**
     * Matches the attended mode value (2) named in the RedirectStateHolder comment, for comparison
     * with getRedirectMode.
     */
    public static final int REDIRECT_ATTENDED = 2;

    /** A transfer being prepared: its mode (1 blind, 2 attended) and the call being transferred. */
    public static class RedirectStateHolder {
        private final int mRedirectMode;
        private final CallEvent mRedirectEvent;

        public RedirectStateHolder(int redirectMode, CallEvent redirectEvent) {
            mRedirectMode = redirectMode;
            mRedirectEvent = redirectEvent;
        }

        public int getRedirectMode() {
            return mRedirectMode;
        }

        public CallEvent getRedirectEvent() {
            return mRedirectEvent;
        }
    }

    /**
     * Null while no transfer is being prepared. Callers set it through setRedirectState, and
     * onCallRepositoryChanged clears it once its call is gone from the repository.
     */
    private RedirectStateHolder mRedirectState;
    /**
     * Created on first use by getCallNotifier, so the notification service is looked up only when
     * a call event first needs it.
     */
    private CallNotifier mCallNotifier;
    /**
     * Event ids of calls already seen in the repository, used to tell new calls from ones already
     * handled. It is pruned to the current calls on every repository change.
     */
    private final Set<Long> mKnownCalls = new HashSet<>();

    public GuiCallHandler() {
        // Registering in the constructor means the handler receives repository and state events
        // from the moment it exists.
        Application.listeners.register(this);
    }

    private CallNotifier getCallNotifier() {
        if (mCallNotifier == null) {
            mCallNotifier = new CallNotifier(Application.getService(SoftphoneNotificationHandler.class));
        }
        return mCallNotifier;
    }

    public RedirectStateHolder getRedirectState() {
        return mRedirectState;
    }

    public void setRedirectState(RedirectStateHolder redirectState) {
        mRedirectState = redirectState;
    }

    /** The call the call screen controls: a ringing call, the active (not held) call, else any call in progress, else an ended one. */
    @Override
    public CallEvent getControlledCall() {
        // A ringing incoming call wins over everything else; with several ringing, the first in
        // the list is used.
        List<CallEvent> ringing = CallUtil.getCallsInState(Call.State.IncomingRinging);
        if (!ringing.isEmpty()) {
            return ringing.get(0);
        }
        // Next comes the first call in progress that is not on hold.
        for (CallEvent running : CallUtil.getNonTerminalCalls()) {
            if (!CallUtil.isHeld(running)) {
                return running;
            }
        }
        // This point is reached only when every non-terminal call is held, or none exists. The
        // helper's pick is used when it returns one.
        CallEvent other = CallUtil.getAlternativeNonTerminalCall(null);
        if (other != null) {
            return other;
        }
        // The last resort is the first call in the whole list, and null when no calls exist at
        // all.
        List<CallEvent> calls = CallUtil.getAllCalls();
        return calls.isEmpty() ? null : calls.get(0);
    }

    /** Places the call; the calls in progress go on hold. */
    @Override
    public void initiateCall(CallEvent callEvent, Call.DesiredMedia media) {
        // Every unheld call in progress is put on hold before the new call is posted. Calls
        // already held are skipped, so they are not set again.
        for (CallEvent call : CallUtil.getNonTerminalCalls()) {
            if (!CallUtil.isHeld(call)) {
                CallUtil.setHeld(call, true);
            }
        }
        // A nonzero result from posting counts as failure: it is logged with the code and the
        // generic error alert is shown. The calls held above stay held.
        int result = Instance.Events.post(callEvent);
        if (result != 0) {
            LOG.error("Cannot place call %s: %d", callEvent, result);
            showAlert(R.string.error);
        }
    }

    /** Answers the ringing call, with video when asked; other calls in progress go on hold. */
    public void answer(CallEvent call, boolean video) {
        // Only established calls are held, and the call being answered is skipped by identity, so
        // ringing and other calls are left alone.
        for (CallEvent other : CallUtil.getCallsInState(Call.State.Established)) {
            if (other != call && !CallUtil.isHeld(other)) {
                CallUtil.setHeld(other, true);
            }
        }
        // The same flag fills both DesiredMedia arguments, so video is requested in both or in
        // neither.
        Instance.Calls.answerIncoming(call, new Call.DesiredMedia(video, video));
    }

    public void cancelMissedCallNotification() {
        Application.getService(SoftphoneNotificationHandler.class).cancelNotification(SoftphoneNotificationHandler.ID_MISSED_CALL);
    }

    @Override
    public void onCallRepositoryChanged() {
        // current collects this pass's ids. mKnownCalls.add returns true only for an unseen id, so
        // each non-terminal call is announced once. For example, repository {5,7} with known {5}
        // announces only 7, if it is not terminal. A call first seen already terminal is recorded
        // but never announced.
        Set<Long> current = new HashSet<>();
        for (CallEvent call : CallUtil.getAllCalls()) {
            current.add(call.getEventId());
            if (mKnownCalls.add(call.getEventId()) && !CallUtil.isTerminal(call)) {
                getCallNotifier().onNewCall(call);
            }
        }
        // Ids of calls that left the repository are forgotten, so the set does not grow and a
        // reused id counts as new again.
        mKnownCalls.retainAll(current);
        // A transfer whose call is no longer in the repository is dropped, so a stale holder is
        // not kept.
        if (mRedirectState != null && !current.contains(mRedirectState.getRedirectEvent().getEventId())) {
            mRedirectState = null;
        }
    }

    @Override
    public void onCallStateChanged(CallEvent call, Call.State state) {
        // Every state change goes to the notifier, which is created on first need.
        getCallNotifier().onCallStateChanged(call, state);
    }

    @Override
    public boolean composeMessage(MessageEvent messageEvent) {
        // Opens the conversation of the message's stream key and always reports success.
        return openConversation(messageEvent.getStreamKey());
    }

    @Override
    public void composeMessageTo(CallEvent callEvent) {
        // The conversation is looked up from the call's remote party, so it opens that party's
        // message stream.
        openConversation(Utils.getEventStream(callEvent.getRemoteUser().toStreamParty()).key);
    }

    private boolean openConversation(String streamKey) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a context
        // obtained through AndroidUtil, not from a running activity.
        Intent intent = new Intent(AndroidUtil.getContext(), MessageDetailActivity.class)
                .putExtra(MessageDetailActivity.EXTRA_STREAM_KEY, streamKey)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AndroidUtil.getContext().startActivity(intent);
        return true;
    }

    @Override
    public void messageSendingComplete(String messageID, boolean success) {
        if (!success) {
            showAlert(R.string.message_post_failed);
        }
    }

    /** A successful web callback is awaited (and answered) on WebCallbackActivity when it should start, else told. */
    @Override
    public void alertWebCallbackComplete(String accountId, boolean succeed, String message) {
        // Only a successful callback with WebCallbackActivity.shouldStart true opens that screen.
        // Failures and other cases go to the base class with the account and message.
        if (succeed && WebCallbackActivity.shouldStart()) {
            Application.instance().startActivity(new Intent(Application.instance(), WebCallbackActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            super.alertWebCallbackComplete(accountId, succeed, message);
        }
    }

    @Override
    protected Class<? extends android.app.Activity> getCallActivity() {
        return CallActivity.class;
    }

    @Override
    protected Class<? extends CallActionSheetConfigDialogActivity> getCallActionSheetConfigDialogActivity() {
        // The base class opens dial action sheets with this class, which reads the config the base
        // activity supplies.
        return DialActionSheetActivity.class;
    }
}
