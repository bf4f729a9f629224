/*
 * Declares the app's notification service, registered as a ServiceManager.Service, through which
 * call, message, voicemail, push and info notifications are shown and cancelled. Each notification
 * kind has a fixed int id: message ids are in the 100s, missed calls are 200, call states are in
 * the 300s, voicemail is 400, push is 500 and info is 600. Callers pass the event data (a call and
 * its state, a message with its unread info, a voicemail record, a push alert). Implementations
 * turn that data into notifications.
 */
package cz.dorvezo.softphone.notification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.softphone.app.PushAlert;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;

/**
 * A service for showing and managing user-visible notifications.
 */
public interface SoftphoneNotificationHandler extends ServiceManager.Service {
    /**
     * Built by appending a fixed suffix to the application id, so builds with different
     * application ids get different group keys.
     */
    String MESSAGE_GROUP_NAME = AndroidUtil.getApplicationId() + "_MESSAGE_GROUP";

    int ID_MESSAGE_GENERAL = 100;
    int ID_MESSAGE_AUTOHIDE = 101;

    /**
     * The four call ids are distinct, so an in-progress, held, incoming and answered-elsewhere
     * notification can each be referred to separately.
     */
    int ID_CALL_IN_PROGRESS = 300;
    int ID_CALL_PUT_ON_HOLD = 301;
    int ID_CALL_INCOMING = 302;
    int ID_CALL_INCOMING_ANSWERED_ELSEWHERE = 303;
    int ID_MISSED_CALL = 200;
    int ID_VOICEMAIL = 400;
    int ID_PUSH = 500;
    int ID_INFO = 600;

    /**
     * A limit of 5 lines; callers that build multi-line notifications can read it from here.
     */
    int MAX_NOTIFICATION_LINES = 5;

    void showVoicemailNotification(AccountXml account, Voicemail.Record rec);

    void doNotification(MessageEvent message, UnreadMessagesInfo info, int count);

    void doNotification(CallEvent call, Call.State state);

    void showCallOnHoldNotification();

    void showMissedCallNotification(Context context);

    void showNotification(Context context, int tag, String text, int iconId);

    void processPushAlert(PushAlert pa);

    /**
     * Shows a push notification with no style, i.e. without subtext
     *
     * @see #showPushNotification(String, NotificationCompat.Style)
     */
    void showPushNotification(String text);

    /**
     * Shows a push notification.
     *
     * @param text the notification text
     * @param customStyle custom notification style, e.g. {@link NotificationCompat.BigTextStyle}
     */
    void showPushNotification(String text, NotificationCompat.Style customStyle);

    void cancelAllNotifications();

    void cancelAllMessageNotifications();

    void cancelMessageNotification(String user);

    void cancelNotification(int id);

    Notification createStatusNotification(Context context, String text, int iconId, int id,
            boolean userPermanent);

    void updateNotificationAttributes();
}
