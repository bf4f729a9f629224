/*
 * Receives the intents of the app's notification actions, strips the shared prefix from the action
 * and acts on the rest. The two message actions are matched by their start, and the call and exit
 * actions by their exact name. The call actions find the call event through the "eventId" extra
 * and act only when the application is running and that event is a call. A reply reads the typed
 * text from the RemoteInput results, sends it, marks the conversation read and removes its
 * notification.
 */
package cz.dorvezo.softphone.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;

import java.util.ArrayList;

/**
 * Carries out the actions of the app's notifications: answer (and show the call screen), decline or hang up a call, mark messages read,
 * reply to a conversation, exit the app.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final Log LOG = new Log(NotificationBroadcastReceiver.class);

    private static final String PREFIX = "cz.dorvezo.gui.";
    private static final String EXTRA_REPLY_TEXT = PREFIX + "EXTRA_MESSAGE_REPLY_TEXT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An action that is missing or lacks the prefix is not one of these notifications' actions
        // and is ignored.
        if (action == null || !action.startsWith(PREFIX))
            return;
        action = action.substring(PREFIX.length());
        LOG.info("Notification action %s", action);

        // This is a prefix match, so an action name with anything appended still counts as
        // mark-as-read. The stream keys are acted on only while the application is running;
        // otherwise the intent is dropped.
        if (action.startsWith("ACTION_MESSAGE_MARK_AS_READ")) {
            ArrayList<String> streamKeys = intent.getStringArrayListExtra("streamKey");
            if (streamKeys != null && Application.isRunning()) {
                for (String streamKey : streamKeys)
                    Application.getService(MessageHandler.class).markMessagesRead(streamKey);
            }
            return;
        }
        if (action.startsWith("ACTION_MESSAGE_REPLY")) {
            reply(intent);
            return;
        }

        switch (action) {
            case "ACTION_EXIT_APP_REQUEST":
                Application.terminator.setIsTerminatePartially(false);
                Application.terminator.execute();
                break;
            case "ACTION_DECLINE_INCOMING_CALL": {
                CallEvent call = loadCall(intent);
                if (call != null)
                    Instance.Calls.rejectIncomingHere(call);
                break;
            }
            case "ACTION_HANG_UP_ONGOING_CALL": {
                CallEvent call = loadCall(intent);
                if (call != null)
                    Instance.Calls.hangup(call, "User Hangup");
                break;
            }
            case "ACTION_ANSWER_VOICE_INCOMING_CALL":
            case "ACTION_ANSWER_VOICE_INCOMING_CALL_VIDEO": {
                CallEvent call = loadCall(intent);
                if (call != null) {
                    // The "_VIDEO" variant answers with video set to true, and the plain answer
                    // action passes false.
                    Application.getService(GuiCallHandler.class).answer(call, action.endsWith("_VIDEO"));
                    // The call screen opens only after the answer has been requested, and only
                    // when the call was found.
                    CallActivity.startCallActivity(context);
                }
                break;
            }
            default:
                LOG.warning("Unknown notification action %s", action);
        }
    }

    private static CallEvent loadCall(Intent intent) {
        // Here -1 means the extra is missing, and any negative id counts as absent. Null is also
        // returned when the app is not running or the event is not a call, so every caller skips
        // its action.
        long eventId = intent.getLongExtra("eventId", -1);
        if (eventId < 0 || !Application.isRunning())
            return null;
        Event event = Instance.Events.load(eventId);
        return event instanceof CallEvent ? (CallEvent) event : null;
    }

    private static void reply(Intent intent) {
        Bundle input = RemoteInput.getResultsFromIntent(intent);
        CharSequence text = input == null ? null : input.getCharSequence(EXTRA_REPLY_TEXT);
        String streamKey = intent.getStringExtra("streamKey");
        // The reply is dropped without notice when the text is missing or empty, the stream key is
        // missing, or the app is not running.
        if (text == null || text.length() == 0 || streamKey == null || !Application.isRunning())
            return;
        MessageHandler messages = Application.getService(MessageHandler.class);
        messages.sendMessage(text.toString(), streamKey, null, null, null, null);
        // Sending a reply also marks the conversation read and cancels its notification.
        messages.markMessagesRead(streamKey);
        Application.getService(SoftphoneNotificationHandler.class).cancelMessageNotification(streamKey);
    }
}
