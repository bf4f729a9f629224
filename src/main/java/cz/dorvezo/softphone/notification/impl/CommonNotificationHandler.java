/*
 * Posts, updates and cancels Android notifications for calls, missed calls, voicemail, push
 * alerts, chat messages and meeting chat messages, implementing both handler interfaces on top of
 * the platform NotificationManager. Each public entry point turns app data into a title, texts,
 * actions and a channel intent. Many of them then wait on the image loader's callback for an
 * avatar bitmap before funnelling into buildNotification, which maps the arguments onto a
 * NotificationCompat.Builder that is posted under a fixed or derived id. The managers are set in
 * onServiceCreated and the image loader and icon size in onServiceStarted, so posting needs both
 * to have run first. Two maps keep the ids of per-conversation and per-sender notifications so
 * later cancel calls can find them; on Android 7+ those are grouped, with a summary only when
 * several conversations are unread.
 */
package cz.dorvezo.softphone.notification.impl;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.NotificationCompat.InboxStyle;
import androidx.core.app.NotificationCompat.Style;
import androidx.core.app.RemoteInput;

import com.bumptech.glide.Glide;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.data.RingtoneItem;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.filestorage.RecordingsMigrationWorker;
import cz.dorvezo.libsoftphone.internal.ContactsUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.libsoftphone.internal.ServiceManager;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;
import cz.dorvezo.ringtone.RingtoneHandler;
import cz.dorvezo.softphone.app.HomeActivity;
import cz.dorvezo.softphone.app.NotificationBroadcastReceiver;
import cz.dorvezo.softphone.app.PushAlert;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.softphone.chime.MeetingActivity;
import cz.dorvezo.softphone.chime.data.ChimeChatMessage;
import cz.dorvezo.softphone.chime.notification.ChimeNotificationHandler;
import cz.dorvezo.softphone.chime.notification.channel.ChimeChannelFactory;
import cz.dorvezo.softphone.chime.notification.channel.ChimeChannelIntent;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.message.MessageDetailActivity;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.data.NotificationGroup;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.softphone.notification.SoftphoneNotificationHandler;
import cz.dorvezo.softphone.notification.channel.ChannelInfo;
import cz.dorvezo.softphone.notification.channel.ChannelIntent;
import cz.dorvezo.softphone.notification.channel.ChannelManager;
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelFactory;
import cz.dorvezo.softphone.notification.channel.impl.SoftphoneChannelIntent;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.Types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The implementation of the notification manager for Softphone.
 */
public class CommonNotificationHandler extends ServiceManager.RuntimeService
        implements ChimeNotificationHandler, SoftphoneNotificationHandler {

    /**
     * Fixed notification ids for call-related notifications; posting again under the same id
     * replaces the earlier one, so an outgoing call and the later established call share
     * NOTIFICATION_CALL_ONGOING.
     */
    private static final int NOTIFICATION_CALL_ONGOING = 300;
    private static final int NOTIFICATION_CALL_MISSED = 200;
    private static final int NOTIFICATION_CALL_ANSWERED_ELSEWHERE = 303;
    private static final int NOTIFICATION_CALL_PUSH = 500;
    private static final int NOTIFICATION_CALL_INCOMING = 302;
    private static final int NOTIFICATION_CALL_ON_HOLD = 301;
    private static final int NOTIFICATION_VOICEMAIL = 400;
    /**
     * Sentinel for foreignMessageCount meaning no badge number; buildNotification calls setNumber
     * only when the count differs from it.
     */
    private static final int NO_COUNT = -1;
    private final static Log LOG = new Log(CommonNotificationHandler.class);

    /**
     * Empty sound resource shipped with the app.
     */
    private static final Uri DUMMY_SOUND = Uri.parse(String.format(Locale.ROOT, "android.resource://%s/empty.wav", AndroidUtil.getContext().getPackageName()));

    /**
     * Request code for the content intent of the minimal notification built in
     * showNotification(Context, int, String, int).
     */
    private static final int REQUEST_CODE_STRING_URL_SENSITIVE = 0;

    /**
     * Key under which each message action stores its type in its own extras;
     * showMessageNotification reads it back to decide which actions survive a restricted preview
     * mode.
     */
    private static final String ACTION_TYPE_EXTRA = "action_type";
    /**
     * Values stored under ACTION_TYPE_EXTRA; tagging reply actions lets showMessageNotification
     * drop them when previews are limited.
     */
    private static final String ACTION_MARK_READ = "mark_read";
    private static final String ACTION_VIEW = "view";
    private static final String ACTION_REPLY = "reply";

    /**
     * Used only in onServiceCreated to obtain the system services; the posting code takes its
     * context from AndroidUtil.getContext() instead.
     */
    private final Context mContext;
    /**
     * Assigned in onServiceCreated; every post and cancel goes through it, so those calls need the
     * service to have been created first.
     */
    private NotificationManager mManager;
    /**
     * Resolves channel intents to concrete channel ids and registers channels on Android 8+; set
     * in onServiceCreated.
     */
    private ChannelManager mChannelManager;
    /**
     * Sender key to notification id for the per-sender meeting chat notifications, so
     * cancelAllChimeMessageNotifications can remove them.
     */
    private final HashMap<String, Integer> mIdChimeMessageNotificationGroups = new HashMap<>();
    /**
     * Stream key to notification id for per-conversation message notifications on Android 7+;
     * rebuilt on each message update and read by the cancel methods.
     */
    private final HashMap<String, Integer> mIdMessageNotificationGroups = new HashMap<>();
    /**
     * Pixel size for generated default avatars, read from a dimension resource in
     * onServiceStarted; zero until then.
     */
    private int mNotificationIconSize;
    /**
     * Loads avatar bitmaps for call and message notifications; null until onServiceStarted has
     * run.
     */
    private ImageLoader mImageLoader;

    /**
     * Only stores the context; the lifecycle callbacks do the real setup.
     */
    public CommonNotificationHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onServiceCreated() {
        // Both managers are created here because onServiceStarted and all posting and cancel code
        // dereference them.
        mManager = mContext.getSystemService(NotificationManager.class);
        mChannelManager = new ChannelManager(mContext);
    }

    @Override
    public void onServiceStarted() {
        // Clears notifications left over from an earlier run before any new ones are posted.
        mManager.cancelAll();
        // Channels exist only from Android 8 (O). The two persistent channels are added before the
        // bulk registration and single sync in registerNotificationChannels, and the
        // foreground-service channel id is the literal that createStatusNotification builds with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannelManager.addPersistentChannel("SDKForegroundServiceRepository");
            mChannelManager.addPersistentChannel(RecordingsMigrationWorker.NOTIFICATION_CHANNEL_ID);
            registerNotificationChannels();
        }
        // Glide is bound to the application context, so avatar requests follow the application's
        // lifecycle rather than any activity's.
        mImageLoader = new ImageLoader(Glide.with(AndroidUtil.getApplicationContext()));
        mNotificationIconSize = AndroidUtil.getDimension(R.dimen.dimen_stream_icon);
    }

    /**
     * Decides whether a ringing call should use the incoming-call channel with a full-screen
     * intent. It returns true only above Android 9 (P), while the app is in the background, when
     * the call integration mode is not "managed" with a system-managed phone account present, and
     * when CallUtil does not ask for the call screen directly. Any failed check keeps the
     * in-progress channel and no full-screen intent.
     */
    private boolean shouldShowNotificationForIncomingCall() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            return false;
        if (!Utils.isAppInBackground())
            return false;
        if ("managed".equals(SoftphoneGuiContext.instance().callIntegrationMode.get()) && TelecomUtil.findSystemManagedPhoneAccountHandle() != null) {
            return false;
        }
        return !CallUtil.shouldShowCallScreen();
    }

    /**
     * Maps a call state to the call notification: outgoing and established calls share the ongoing
     * id, ringing calls use the incoming id, and end states cancel every call notification instead
     * of posting. Text, actions, id and channel are gathered first and posted once the remote
     * party's avatar result arrives.
     */
    @Override
    public void doNotification(CallEvent event, Call.State state) {
        Context context = AndroidUtil.getContext();
        String title = context.getString(R.string.app_name);
        int smallIconResId = R.drawable.ic_notification_call;
        String verbose;
        ArrayList<Action> actions = new ArrayList<>();

        // Default channel; only a ringing call that passes shouldShowNotificationForIncomingCall
        // switches to the incoming channel.
        ChannelIntent channelIntent = SoftphoneChannelIntent.CallInProgress;
        PendingIntent fullScreenIntent = null;
        int id;
        boolean autoCancel;
        int priority;
        String category = null;

        // Extras later copied into the content intent; only the ringing case puts anything in it.
        Bundle bundle = new Bundle();

        StreamParty party = event.getRemoteUser().toStreamParty();
        String transportUri = party.getCurrentTransportUri();

        // Diversion header of the call, if any; when it is shown, it takes the place of the
        // account name in the bullet-joined status text.
        String diversion = event.getAttribute("Diversion");

        switch (state) {
            case Trying:
                verbose = context.getString(R.string.notification_call_outgoing);
                // For outgoing calls the diversion is shown only when the account enables the
                // diversion header; otherwise the account name is appended when account titles are
                // shown. Example: status text S and account name A become S and A joined by the
                // bullet format.
                if (!TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(event.getAccountId())) {
                    verbose = AndroidUtil.getString(R.string.notification_bullet, verbose, diversion);
                } else if (Utils.showAccountTitle()) {
                    verbose = AndroidUtil.getString(R.string.notification_bullet, verbose, event.getAccountName());
                }
                title = getCallNotificationTitle(event);
                actions.add(createHangupAction(context, event.getEventId()));
                id = NOTIFICATION_CALL_ONGOING;
                // Left false, so no setAutoCancel call is made, because autoCancel reaches the
                // builder only when true.
                autoCancel = false;
                priority = NotificationCompat.PRIORITY_DEFAULT;
                break;
            case Established:
                verbose = context.getString(R.string.notification_call_progress);
                // Unlike the outgoing case, an established call shows any diversion without the
                // account-level check.
                if (!TextUtils.isEmpty(diversion)) {
                    verbose = AndroidUtil.getString(R.string.notification_bullet, verbose, diversion);
                } else if (Utils.showAccountTitle()) {
                    verbose = AndroidUtil.getString(R.string.notification_bullet, verbose, event.getAccountName());
                }
                title = getCallNotificationTitle(event);
                actions.add(createHangupAction(context, event.getEventId()));
                // The ringing notification is removed once the call is up, and the established
                // notification replaces the outgoing one under the same ongoing id.
                cancelNotification(NOTIFICATION_CALL_INCOMING);
                id = NOTIFICATION_CALL_ONGOING;
                autoCancel = true;
                priority = NotificationCompat.PRIORITY_DEFAULT;
                break;
            case IncomingRinging:
                // A video offer gets the video wording and, below, separate answer-with-video and
                // audio-only actions; the dismiss action is added in every ringing case.
                verbose = AndroidUtil.getString(Instance.Calls.offersIncomingVideo(event)
                        ? R.string.notification_call_incoming_video
                        : R.string.notification_call_incoming);
                if (!TextUtils.isEmpty(diversion)) {
                    verbose = AndroidUtil.getString(R.string.notification_bullet, verbose, diversion);
                } else if (Utils.showAccountTitle()) {
                    verbose = AndroidUtil.getString(R.string.notification_bullet, verbose, event.getAccountName());
                }
                title = getCallNotificationTitle(event);
                long eventId = event.getEventId();
                // Reaches the content intent through putExtras in onCallAvatarLoaded, so the
                // opened CallActivity intent carries the ringing call's event id.
                bundle.putLong("eventId", eventId);
                if (Instance.Calls.offersIncomingVideo(event)) {
                    actions.add(createAnswerVideoAction(context, eventId));
                    actions.add(createAnswerNoVideoAction(context, eventId));
                } else {
                    actions.add(createAnswerAction(context, eventId));
                }
                actions.add(createDismissAction(context, eventId));

                if (shouldShowNotificationForIncomingCall()) {
                    channelIntent = SoftphoneChannelIntent.CallIncoming;
                    // FLAG_CANCEL_CURRENT discards any earlier full-screen PendingIntent with
                    // request code 0 and the same intent before creating a new immutable one.
                    fullScreenIntent = PendingIntent.getActivity(context, 0,
                            CallActivity.getStartCallActivityIntent(context, true),
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                id = NOTIFICATION_CALL_INCOMING;
                autoCancel = true;
                // High priority plus the call category marks the ringing notification as urgent
                // where per-notification priority still applies.
                priority = NotificationCompat.PRIORITY_HIGH;
                category = NotificationCompat.CATEGORY_CALL;
                break;
            // A missed call first refreshes the missed-call notification and then falls into the
            // cleanup shared with the other end states.
            case IncomingMissed:
                showMissedCallNotification(context);
                // fall through
            case IncomingAnsweredElsewhere:
            case IncomingRejected:
            case Error:
            case Terminated:
            case Busy:
            case Unauthorized:
            case IncomingForwarded:
                // All three call notification ids are cleared whichever end state arrived.
                cancelNotification(NOTIFICATION_CALL_ANSWERED_ELSEWHERE);
                cancelNotification(NOTIFICATION_CALL_ONGOING);
                cancelNotification(NOTIFICATION_CALL_INCOMING);
                // Only the answered-elsewhere state posts a notice; the other end states look for
                // a remaining call to show, and none of these paths post a call notification for
                // this event.
                if (state == Call.State.IncomingAnsweredElsewhere) {
                    showCallAnsweredElseWhereNotification(event);
                } else {
                    // try to notify the status of other calls (if any)
                    tryNotifyOtherCall();
                }
                // we are done
                return;
            default:
                // we are done
                return;
        }

        // Copies into effectively final locals so the avatar callback lambda can capture values
        // that were reassigned inside the switch.
        final String fTitle = title;
        final String fVerbose = verbose;
        final ChannelIntent fChannelIntent = channelIntent;
        final PendingIntent fFullScreenIntent = fullScreenIntent;
        final String fCategory = category;

        // Posted from the avatar loader's callback; the true passed for ongoing keeps the call
        // notification ongoing, and autoCancel travels to the flag that controls setAutoCancel.
        mImageLoader.loadNotificationAvatar(party, false, bitmap -> onCallAvatarLoaded(transportUri,
                party, context, CallActivity.class, Intent.ACTION_MAIN, bundle, fTitle, fVerbose, fVerbose, null,
                actions, null, id, smallIconResId, true, autoCancel, priority, fFullScreenIntent,
                fCategory, fChannelIntent, bitmap));
    }

    /**
     * Finishes a call notification once the avatar result is known: a null bitmap is replaced by a
     * generated default avatar of mNotificationIconSize pixels, an address-book contact adds its
     * lookup URI as the notification person, and the activity intent gets the caller's extras. The
     * ongoing argument becomes the avatarMatched flag that ends up in setOngoing, and flags of 0
     * request no default sound, lights or vibration.
     */
    void onCallAvatarLoaded(String transportUri, StreamParty party, Context context,
                            Class<? extends Activity> activityClass, String action,
                            Bundle bundle, String title, String verbose,
                            String ticker, InboxStyle style,
                            ArrayList<Action> actions, Uri sound,
                            int id, int smallIconResId, boolean ongoing,
                            boolean autoCancel, int priority, PendingIntent fullScreenIntent,
                            String category, ChannelIntent channelIntent, Bitmap bitmap) {
        Bitmap largeIcon = bitmap;
        if (largeIcon == null) {
            largeIcon = AvatarDrawable.getDefaultNotificationBitmap(transportUri, party.getCurrentTransportUri(), mNotificationIconSize);
        }

        String contactUri = null;

        // Only address-book contacts have a lookup URI; other sources leave the person unset.
        if (party.contactId != null && party.contactId.source == ContactSource.ADDRESS_BOOK) {
            contactUri = ContactsUtil.getLookupUri(party.contactId.id);
        }

        Intent intent = getIntent(context, activityClass, action).putExtras(bundle);
        showNotification(intent, title, verbose, ticker, style,
                actions, 0, sound, id, largeIcon, smallIconResId, ongoing, autoCancel, priority,
                fullScreenIntent, category, channelIntent, NO_COUNT, contactUri);
    }

    /**
     * Posts a notice that a call was taken on another device when the setting allows it. A
     * contact-matched party is named by display name, any other by its transport URI; the notice
     * uses the incoming-call channel and opens HomeActivity with the missed-call action.
     */
    private void showCallAnsweredElseWhereNotification(CallEvent event) {
        if (AccountUtil.isNotifyCallAnsweredElsewhereEnabled(null)) {
            StreamParty party = event.getRemoteUser().toStreamParty();
            String uri = party.contactId != null ? party.displayName : party.getCurrentTransportUri();
            String assembled = AndroidUtil.getString(R.string.incoming_call_answered_elsewhere, uri);
            showNotification(
                    assembled,
                    NOTIFICATION_CALL_ANSWERED_ELSEWHERE,
                    SoftphoneChannelIntent.CallIncoming,
                    "cz.dorvezo.softphone.MISSED_CALL",
                    new BigTextStyle().bigText(assembled));
        }
    }

    /**
     * After a call ends, re-posts the notification of a remaining call, if any. Only the first
     * call of each conference is checked: a ringing one is posted at once, while the last trying
     * and last established ones are remembered, and trying wins over established. A terminal first
     * call stops the whole scan without posting what was remembered; none of the re-posted states
     * lead back here, so there is no recursion.
     */
    private void tryNotifyOtherCall() {
        if (Instance.Calls.getNonTerminalCount() > 0) {
            String[] cids = Instance.Calls.Conferences.list();
            CallEvent established = null;
            CallEvent trying = null;
            for (String cid : cids) {
                CallEvent[] calls = Instance.Calls.Conferences.getCalls(cid);
                // Conferences with no calls are skipped.
                if (calls.length == 0)
                    continue;
                Call.State state = Instance.Calls.getState(calls[0]);
                if (state.isTerminal())
                    return;
                if (state == Call.State.IncomingRinging) {
                    doNotification(calls[0], state);
                } else if (state == Call.State.Established) {
                    established = calls[0];
                } else if (state == Call.State.Trying) {
                    trying = calls[0];
                }
            }

            // Trying is checked first and returns, so an established call is shown only when no
            // conference is still trying.
            if (trying != null) {
                doNotification(trying, Call.State.Trying);
                return;
            }

            if (established != null)
                doNotification(established, Call.State.Established);
        }
    }

    /**
     * Rebuilds the missed-call notification from the missed count and up to five matching history
     * events, or cancels it when the count is not positive. Example: a count of 1 makes the
     * caller's address the text and loads that caller's avatar; 3 turns each fetched event into
     * one inbox line; 8 keeps only the count title and drops text and style. The count also
     * becomes the badge number.
     */
    @Override
    public void showMissedCallNotification(Context context) {
        String verbose;
        int missedCount = SoftphoneGuiContext.instance().missedCount.get();
        if (missedCount > 0) {
            CallEventQuery query = new CallEventQuery();
            query.streamKey = StreamQuery.legacyCallHistoryStreamKey();
            query.resultMask = 2;

            EventPaging paging = new EventPaging();
            // Fetches no more events than there are missed calls, capped at five, which is the
            // most the inbox branch lists.
            paging.limit = Math.min(missedCount, 5);

            EventFetchResult result = Instance.Events.fetch(query, paging);
            // With no matching history events nothing is posted and any existing missed-call
            // notification is left as it was.
            if (result.events.length == 0) {
                return;
            }

            String totalUnread = AndroidUtil.getString(R.plurals.lbl_missed_calls, missedCount);
            // Before Android 7 (N) the app name is appended to the title with a bullet, since from
            // N the platform header shows the app name itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                totalUnread = AndroidUtil.getString(R.string.notification_bullet, totalUnread, AndroidUtil.getString(R.string.app_name));
            if (missedCount > 1)
                verbose = AndroidUtil.getString(R.plurals.lbl_missed_calls, missedCount);
            else
                verbose = MessageUtil.getEventAddress(result.events[0]);

            // The ticker always names the first fetched event, whatever the count.
            String ticker = context.getString(R.string.lbl_missed_call_msg, MessageUtil.getEventAddress(result.events[0]));

            InboxStyle style = null;
            // A single missed call gets the diversion or account suffix on its text; two to five
            // calls get the suffix on each inbox line instead.
            if (missedCount == 1) {
                String diversion = result.events[0].getAttribute("Diversion");
                if (!TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(result.events[0].getAccountId())) {
                    verbose = AndroidUtil.getString(R.string.notification_bullet, verbose, diversion);
                } else if (Utils.showAccountTitle()) {
                    verbose = AndroidUtil.getString(R.string.notification_bullet, verbose, result.events[0].getAccountName());
                }
            } else if (missedCount <= 5) {
                style = new InboxStyle();
                for (Event event : result.events) {
                    String diversion = event.getAttribute("Diversion");
                    if (!TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(event.getAccountId())) {
                        style.addLine(AndroidUtil.getString(R.string.notification_bullet, MessageUtil.getEventAddress(event), diversion));
                    } else if (Utils.showAccountTitle()) {
                        style.addLine(AndroidUtil.getString(R.string.notification_bullet, MessageUtil.getEventAddress(event), event.getAccountName()));
                    } else {
                        style.addLine(MessageUtil.getEventAddress(event));
                    }
                }
            } else {
                // Above five calls only the plural title remains; the text and the inbox list are
                // dropped.
                verbose = null;
                style = null;
            }

            // Tapping opens HomeActivity with the missed-call action.
            Intent intent = getIntent(context, HomeActivity.class, "cz.dorvezo.softphone.MISSED_CALL");
            int smallIconResId = R.drawable.ic_notification_call_missed;

            if (missedCount == 1) {
                // Load the caller's avatar for the single missed call
                final String fTotalUnread = totalUnread;
                final String fVerbose = verbose;
                final InboxStyle fStyle = style;
                // A missing avatar falls back to the app's notification icon rather than a
                // generated avatar; DEFAULT_ALL requests default sound, vibration and lights, and
                // the count becomes the badge.
                mImageLoader.loadNotificationAvatar(result.events[0].getRemoteUser(0).toStreamParty(), false, (bitmap) -> showNotification(intent, fTotalUnread, fVerbose, ticker, fStyle, null, Notification.DEFAULT_ALL, null, NOTIFICATION_CALL_MISSED, bitmap == null ? AndroidUtil.getBitmap(R.drawable.icon_notification) : bitmap, smallIconResId, false, true, 0, null, null, SoftphoneChannelIntent.CallMissed, missedCount, null));
            } else {
                // With several missed calls no large icon is set and no avatar is loaded.
                showNotification(intent, totalUnread, verbose, ticker, style, null, Notification.DEFAULT_ALL, null, NOTIFICATION_CALL_MISSED, null, smallIconResId, false, true, 0, null, null, SoftphoneChannelIntent.CallMissed, missedCount, null);
            }
        } else {
            // A zero or negative count removes the notification.
            cancelNotification(NOTIFICATION_CALL_MISSED);
        }
    }

    /**
     * Posts message notifications for all unread messages in info. On Android 7+ every
     * conversation gets its own notification in the message group and a summary is added only when
     * more than one conversation is unread; before Android 7 one combined inbox notification is
     * posted. notificationMode is both the summary's notification id and the suffix of its action
     * intents, and NO_NOTIFY drops the summary's actions and lowers priority to default.
     */
    @Override
    public void doNotification(MessageEvent event, UnreadMessagesInfo info, int notificationMode) {
        // Streams can opt out through a "notify" attribute, with true used when the attribute
        // gives no value.
        if (!Types.toBool(event.getStream().getAttribute("notify"), true)) {
            return;
        }

        Context context = AndroidUtil.getContext();

        String accountId = event.getAccountId();

        InboxStyle style = new InboxStyle();
        String totalUnread, verbose;
        StreamParty party = event.getRemoteUser(0).toStreamParty();
        String transportUri = party.getCurrentTransportUri();

        // More than one unread conversation switches the title to the app name and the text to a
        // count built from messages and conversations, for example 5 and 2.
        boolean multipleChat = info.getConversationCount() > 1;

        int unreadMessageCount = info.getUnreadMessageList().size();
        if (multipleChat) {
            totalUnread = AndroidUtil.getString(R.string.app_name);
            verbose = AndroidUtil.getString(R.string.lbl_msg_conversation, unreadMessageCount, info.getConversationCount());
        } else {
            totalUnread = MessageUtil.getChatName(event.getStream());
            // Up to Android 6 (M) a single chat is treated as multiple, which also changes how
            // getAbbreviatedMessage abbreviates the combined lines below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                totalUnread = AndroidUtil.getString(R.string.app_name);
                multipleChat = true;
            }
            verbose = AndroidUtil.getString(R.plurals.messages, unreadMessageCount);
        }

        // Opens the conversation screen directly when only one conversation is unread, otherwise
        // the home screen.
        Intent intent = getConversationIntent(context, info.isOnlyOneConversationUnread());

        ArrayList<Action> actions = new ArrayList<>();

        int priority;
        // Mark-as-read covers the stream key of every unread message, so one tap covers all listed
        // conversations; a key repeats once per message of the same stream.
        if (notificationMode != NO_NOTIFY) {
            ArrayList<String> chatIdKeys = new ArrayList<>();
            for (MessageEvent focusEvent : info.getUnreadMessageList()) {
                chatIdKeys.add(focusEvent.getStreamKey());
            }
            actions.add(createMarkReadAction(context, chatIdKeys, notificationMode));

            // A single conversation gets an inline reply action and its stream key on the content
            // intent; several conversations get a view action instead.
            if (info.isOnlyOneConversationUnread()) {
                intent.putExtra("streamKey", event.getStreamKey());
                actions.add(createReplyAction(context, intent, event.getStreamKey(), notificationMode));
            } else {
                actions.add(createMessageViewAction(intent));
            }
            priority = NotificationCompat.PRIORITY_HIGH;
        } else {
            priority = NotificationCompat.PRIORITY_DEFAULT;
        }

        boolean vibrate = Types.toBool(event.getStream().getAttribute("vibrate"), true);

        // LinkedHashMap keeps conversations in first-seen order, so they are iterated in message
        // order below.
        LinkedHashMap<Object, NotificationGroup> notificationGroupMap = new LinkedHashMap<>();

        List<MessageEvent> messageNotificationlist = info.getUnreadMessageList();
        // Build chat map in order to add messages to each
        for (MessageEvent accessEvent : messageNotificationlist) {
            // Attachments
            List<EventAttachment> attachments = null;
            // Attachments are copied into a list; a message without any keeps null, which
            // createNotificationContent treats as having no attachments.
            if (accessEvent.getAttachmentCount() > 0) {
                attachments = new ArrayList<>();
                for (int i = 0; i < accessEvent.getAttachmentCount(); i++) {
                    EventAttachment attachment = accessEvent.getAttachmentAt(i);
                    attachments.add(attachment);
                }
            }

            // Per-conversation content is built only on Android 7+, where the grouped
            // notifications are shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String abbreviated = MessageUtil.getAbbreviatedMessage(accessEvent, false);
                String chatId = accessEvent.getStreamKey();
                String chatTitle = MessageUtil.getChatName(accessEvent.getStream());

                InboxStyle groupStyle;
                // The first message of a conversation creates its group and supplies the group's
                // text, taken with cutting on because that mode always returns exactly one line;
                // later messages only raise the group's count.
                if (!notificationGroupMap.containsKey(chatId)) {
                    StreamParty remoteParty = accessEvent.getRemoteUser(0).toStreamParty();
                    groupStyle = new NotificationCompat.InboxStyle();
                    String content = createNotificationContent(abbreviated, attachments, true).get(0);
                    NotificationGroup group = new NotificationGroup(groupStyle, chatTitle, content,
                            chatId, remoteParty);
                    notificationGroupMap.put(chatId, group);
                } else {
                    NotificationGroup group = notificationGroupMap.get(chatId);
                    group.incrementCount();
                    groupStyle = group.getStyle();
                }

                // Every message, the first included, adds its lines to its conversation's inbox
                // style; text is cut only when more than one message is unread overall.
                List<String> lines = createNotificationContent(abbreviated, attachments,
                        messageNotificationlist.size() > 1);
                for (String line : lines) {
                    groupStyle.addLine(line);
                }
            }

            // The combined style receives every message's lines too, but it is shown only when a
            // summary or pre-Android 7 notification is posted.
            String abbreviated = MessageUtil.getAbbreviatedMessage(accessEvent, multipleChat);
            List<String> lines = createNotificationContent(abbreviated, attachments, messageNotificationlist.size() > 1);
            for (String line : lines) {
                style.addLine(line);
            }

        }

        // Posts one notification per conversation with an id derived from its stream key by
        // Utils.getUniqueIdFromString, so the same conversation updates its own notification on
        // each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Make sure the list was cleaned before adding group items, so they are not duplicated
            mIdMessageNotificationGroups.clear();
            for (Map.Entry<Object, NotificationGroup> entry : notificationGroupMap.entrySet()) {
                NotificationGroup group = entry.getValue();
                int id = Utils.getUniqueIdFromString(group.getStreamKey());
                // Recorded so cancelMessageNotification can find the id by stream key.
                mIdMessageNotificationGroups.put(group.getStreamKey(), id);

                ArrayList<Action> groupActions = new ArrayList<>();
                Intent groupIntent = getConversationIntent(context, group.getStreamKey());
                ArrayList<String> replyIds = new ArrayList<>();
                replyIds.add(group.getStreamKey());
                // Both actions use the notification id as their intent suffix, giving each
                // conversation its own mark-read and reply PendingIntents instead of sharing one.
                groupActions.add(createMarkReadAction(context, replyIds, id));
                groupActions.add(createReplyAction(context, groupIntent, group.getStreamKey(), id));

                String contactUri = null;

                if (party.contactId != null && party.contactId.source == ContactSource.ADDRESS_BOOK) {
                    contactUri = ContactsUtil.getLookupUri(party.contactId.id);
                }

                String finalContactUri = contactUri;

                // Posted from the avatar callback as a member of the message group that is not
                // itself the summary.
                mImageLoader.loadNotificationAvatar(group.getStreamParty(), false, (bitmap) -> onGroupAvatarLoaded(group, accountId, groupIntent, groupActions, vibrate, id, priority, NotificationCompat.CATEGORY_MESSAGE, finalContactUri, bitmap));
            }
        }

        // With one conversation on Android 7+ its own notification is enough and no summary is
        // posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && info.isOnlyOneConversationUnread()) {
            return;
        }

        style.setSummaryText(verbose);
        String notificationUri = Types.toString(event.getStream().getAttribute("notification"));
        // A per-stream sound is set only below Android 8, where channels do not yet control sound;
        // on later versions the URI stays null.
        Uri soundUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.O && notificationUri != null
                ? Uri.parse(notificationUri)
                : null;

        int smallIconResId = R.drawable.ic_notification_message;

        // The badge counts unread messages, not conversations.
        int messageCount = info.getUnreadMessageList().size();

        String contactUri = null;

        if (party.contactId != null && party.contactId.source == ContactSource.ADDRESS_BOOK) {
            contactUri = ContactsUtil.getLookupUri(party.contactId.id);
        }

        final String fTotalUnread = totalUnread;
        final String fVerbose = verbose;
        final String finalContactUri = contactUri;
        // The summary is posted with notificationMode as its notification id and flagged as the
        // group summary.
        mImageLoader.loadNotificationAvatar(party, false, bitmap -> onMessageAvatarLoaded(transportUri, party, accountId, intent, fTotalUnread, fVerbose, style, actions, Notification.DEFAULT_ALL, soundUri, notificationMode, smallIconResId, priority, NotificationCompat.CATEGORY_MESSAGE, messageCount, finalContactUri, bitmap));
    }

    /**
     * Posts one conversation's notification once its avatar result arrives, generating a default
     * avatar from the display name and transport URI when the bitmap is null. The group's
     * first-message text serves as content and ticker, its own lines form the expanded style, and
     * showMessageNotification may still replace these according to the preview mode.
     */
    private void onGroupAvatarLoaded(NotificationGroup group, String accountId, Intent intent,
                                     ArrayList<Action> actions, boolean vibrate, int id,
                                     int priority, String category, String contactUri, Bitmap bitmap) {
        Bitmap icon = bitmap;
        if (icon == null) {
            icon = AvatarDrawable.getDefaultNotificationBitmap(group.getStreamParty().displayName,
                    group.getStreamParty().getCurrentTransportUri(), mNotificationIconSize);
        }

        showMessageNotification(accountId, intent, group.getTitle(), group.getText(), group.getText(),
                group.getStyle(), actions, Notification.DEFAULT_ALL, null, id, icon, R.drawable.ic_notification_message,
                false, true, priority, null, category, SoftphoneChannelIntent.Message, NO_COUNT,
                MESSAGE_GROUP_NAME, false, contactUri);
    }

    /**
     * Posts the summary, or the combined pre-Android 7 notification; the id argument carries the
     * caller's notificationMode, and a null bitmap is replaced by a generated avatar.
     */
    void onMessageAvatarLoaded(String transportUri, StreamParty party, String accountId,
                               Intent intent, String title, String text,
                               NotificationCompat.InboxStyle style, ArrayList<Action> actions,
                               int defaults, Uri sound, int id, int smallIcon, int priority,
                               String category, int messageCount, String contactUri,
                               Bitmap bitmap) {
        Bitmap icon = bitmap;
        if (icon == null) {
            icon = AvatarDrawable.getDefaultNotificationBitmap(transportUri, party.getCurrentTransportUri(), mNotificationIconSize);
        }
        showMessageNotification(accountId, intent, title, text, text, style, actions, defaults, sound,
                id, icon, smallIcon, false, true, priority, null, category, SoftphoneChannelIntent.Message,
                messageCount, MESSAGE_GROUP_NAME, true, contactUri);
    }

    /**
     * Creates content of notification regarding attachments and messages.
     * @param abbreviated - String message
     * @param attachments - attached files
     * @param shouldCutLongMessage - Needed for multiple/single chat
     * @return - List of message content
     */
    private List<String> createNotificationContent(String abbreviated,
                                                   List<EventAttachment> attachments,
                                                   boolean shouldCutLongMessage) {
        // Example with cutting on: a 45-character text plus one image becomes its first 30
        // characters, " …", a space and the image placeholder on one line. Without cutting, text
        // and placeholder go on separate lines, and text is never shortened.
        boolean hasAttachments = attachments != null && !attachments.isEmpty();
        boolean hasMessage = !TextUtils.isEmpty(abbreviated);

        String attachmentsPlaceHolder = "";
        String messageInfo;

        if (hasMessage) {
            messageInfo = abbreviated;
            if (shouldCutLongMessage) {
                // Truncation happens only when an attachment placeholder shares the line and the
                // text has 30 or more characters; exactly 30 keeps all characters and still gains
                // " …".
                if (hasAttachments && messageInfo.length() >= 30) {
                    messageInfo = String.format("%s \u2026", messageInfo.substring(0, 30));
                }
            }
        } else {
            messageInfo = "";
        }

        if (hasAttachments) {
            boolean hasMultipleAttachments = attachments.size() > 1;
            MediaType mediaType = null;
            // Prepare attachment placeholder for notification
            for (EventAttachment attachment : attachments) {
                // The first attachment sets the type; any attachment of a different type makes the
                // placeholder generic, so an image plus an audio file gives UNKNOWN and the
                // paperclip.
                MediaType newType = MediaType.fromMimeType(attachment.getContentType());
                if (mediaType == null) {
                    mediaType = newType;
                }
                // If there are attachments other than the previously set, generalize to unknown for placeholder
                if (newType != mediaType) {
                    mediaType = MediaType.UNKNOWN;
                    break;
                }
            }

            String attachmentEmoji;
            switch (mediaType) {
                case VIDEO:
                    attachmentEmoji = "\uD83C\uDF9E"; // 🎞
                    break;
                case AUDIO:
                    attachmentEmoji = "\uD83C\uDFB5"; // 🎵
                    break;
                case IMAGE:
                    attachmentEmoji = "\uD83D\uDDBC"; // 🖼
                    break;
                case TEXT:
                    attachmentEmoji = "\uD83D\uDCC4"; // 📄
                    break;
                case UNKNOWN:
                default:
                    attachmentEmoji = "\uD83D\uDCCE"; // 📎
                    break;
            }

            // Several attachments show emoji, count and a plural label, e.g. three images give the
            // image emoji, 3 and the photos label; one attachment shows the emoji and a title from
            // getSingleAttachmentTitle.
            if (hasMultipleAttachments) {
                attachmentsPlaceHolder = String.format("%s %s %s", attachmentEmoji, attachments.size(), getMultipleAttachmentsTitle(mediaType));
            } else {
                attachmentsPlaceHolder = String.format("%s %s", attachmentEmoji, getSingleAttachmentTitle(attachments.get(0).getOriginalFilename(), mediaType));
            }
        }

        List<String> contentLines = new ArrayList<>();

        // In cut mode the result is always exactly one line, possibly empty when there is neither
        // text nor attachment; otherwise it has zero, one or two lines.
        if (shouldCutLongMessage) {
            String notificationContent;
            if (!TextUtils.isEmpty(messageInfo)) {
                notificationContent = String.format("%s %s", messageInfo, attachmentsPlaceHolder);
            } else {
                notificationContent = attachmentsPlaceHolder;
            }
            contentLines.add(notificationContent);
        } else {
            if (messageInfo.length() > 0) {
                contentLines.add(messageInfo);
            }
            if (hasAttachments) {
                contentLines.add(attachmentsPlaceHolder);
            }
        }

        return contentLines;
    }

    /**
     * Method used for getting title of single attached.
     * @param filename - current filename
     * @param mediaType - media type
     * @return - string
     */
    private String getSingleAttachmentTitle(final String filename, final MediaType mediaType) {
        // Audio, image and video always use a fixed label; documents and other files prefer the
        // original filename and fall back to a generic label when it is null.
        switch (mediaType) {
            case AUDIO:
                return AndroidUtil.getString(R.string.single_attachment_name_placeholder_audio);
            case IMAGE:
                return AndroidUtil.getString(R.string.single_attachment_name_placeholder_photo);
            case VIDEO:
                return AndroidUtil.getString(R.string.single_attachment_name_placeholder_video);
            case TEXT:
                return filename != null ? filename : AndroidUtil.getString(R.string.single_attachment_name_placeholder_document);
            case UNKNOWN:
            default:
                return filename != null ? filename : AndroidUtil.getString(R.string.single_attachment_name_placeholder_file);
        }
    }

    /**
     * Method used for getting title of multiple attachments.
     * @param mediaType - media type
     * @return - string
     */
    private String getMultipleAttachmentsTitle(final MediaType mediaType) {
        // Always a localized plural label; unlike the single case no filename is used.
        switch (mediaType) {
            case AUDIO:
                return AndroidUtil.getString(R.string.multiple_attachment_name_placeholder_audio);
            case IMAGE:
                return AndroidUtil.getString(R.string.multiple_attachment_name_placeholder_photo);
            case VIDEO:
                return AndroidUtil.getString(R.string.multiple_attachment_name_placeholder_video);
            case TEXT:
                return AndroidUtil.getString(R.string.multiple_attachment_name_placeholder_document);
            case UNKNOWN:
            default:
                return AndroidUtil.getString(R.string.multiple_attachment_name_placeholder_file);
        }
    }

    /**
     * Generic push notice without an expanded style.
     */
    @Override
    public void showPushNotification(String notification) {
        showPushNotification(notification, null);
    }

    /**
     * Generic push notices all share NOTIFICATION_CALL_PUSH, so a newer one replaces the previous;
     * the null action leaves the HomeActivity intent without an action.
     */
    @Override
    public void showPushNotification(String notification, NotificationCompat.Style style) {
        showNotification(notification, NOTIFICATION_CALL_PUSH, SoftphoneChannelIntent.CallPush, null, style);
    }

    /**
     * Handles a received push alert according to its type.
     *
     * @param pushAlert to resolve push parameters for appropriate notification.
     */
    @Override
    public void processPushAlert(PushAlert pushAlert) {
        // A selector that maps to no account drops the alert; an alert without a selector goes on
        // with a null account id.
        String accountId = null;
        String selector = pushAlert.getSelector();

        if (selector != null) {
            accountId = Instance.Registration.getAccountIdForSelector(selector);
            if (accountId == null) {
                LOG.debug("Ignoring push notification, account with provided selector doesn't exist.");
                return;
            }
        }

        switch (pushAlert.getType()) {
            case CALL_MISSED:
                // Missed-call pushes are handed to the library as XML under a pushMessage root,
                // with a priority of 1 passed as true.
                Instance.Notifications.Push.handle(AndroidUtil.toXml("pushMessage", pushAlert.getData()), pushAlert.getPriority() == 1);
                break;
            case CALL_ANSWERED_ELSEWHERE:
                // Answered-elsewhere pushes need a resolved account and that account's setting, so
                // alerts without a selector never show here.
                if ((accountId != null) && AccountUtil.isNotifyCallAnsweredElsewhereEnabled(accountId)) {
                    showNotification(
                            pushAlert.getMessage(),
                            NOTIFICATION_CALL_ANSWERED_ELSEWHERE,
                            SoftphoneChannelIntent.CallIncoming,
                            "cz.dorvezo.softphone.MISSED_CALL",
                            new BigTextStyle().bigText(pushAlert.getMessage()));
                }
                break;
            default:
                // Any other type becomes a generic push notice whose message is also the expanded
                // big text.
                showPushNotification(pushAlert.getMessage(), new BigTextStyle().bigText(pushAlert.getMessage()));
        }
    }

    /**
     * Minimal notification on the message channel with only icon, text and a tap that opens
     * HomeActivity; no title, style, defaults or auto-cancel are set, and it posts under the
     * caller's id.
     */
    @Override
    public void showNotification(Context context, int id, String notification, int smallIconResId) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification not = new NotificationCompat.Builder(context,
              mChannelManager.getChannelIdFor(SoftphoneChannelIntent.Message))
              .setSmallIcon(smallIconResId)
              .setContentText(notification)
              .setContentIntent(PendingIntent.getActivity(context, REQUEST_CODE_STRING_URL_SENSITIVE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
              .build();
        mManager.notify(id, not);
    }

    /**
     * Opens HomeActivity with the given action, which may be null.
     */
    private void showNotification(String bodyText, int notificationId, ChannelIntent intent, String action, NotificationCompat.Style style) {
        Context context = AndroidUtil.getContext();
        Intent stopActivityIntent = getIntent(context, HomeActivity.class, action);
        showNotification(stopActivityIntent, bodyText, style, notificationId, intent);
    }

    /**
     * Branded notice: app name as title, app icon as small and large icon, all defaults, priority
     * 0 (default) and no auto-cancel.
     */
    private void showNotification(Intent intent, String bodyText, NotificationCompat.Style style, int mNotificationId, ChannelIntent channelId) {
        int smallIconResId = R.drawable.icon_notification;
        Bitmap largeIcon = AndroidUtil.getBitmap(R.drawable.icon_notification);
        showNotification(intent, AndroidUtil.getString(R.string.app_name), bodyText, bodyText, style, null, Notification.DEFAULT_ALL, null, mNotificationId, largeIcon, smallIconResId, false, false, 0, null, null, channelId, NO_COUNT, null);
    }

    /**
     * A null record removes the voicemail notification, while a record with zero new messages
     * returns without touching an existing one. Otherwise the text is formatted from the account's
     * title and the new and old counts, posted with flags 0 (no defaults), auto-cancel on and no
     * large icon.
     */
    @Override
    public void showVoicemailNotification(AccountXml account, Voicemail.Record voiceMailStatus) {
        if (voiceMailStatus == null) {
            cancelNotification(NOTIFICATION_VOICEMAIL);
            return;
        }
        if (voiceMailStatus.newMessages == 0)
            return;
        Intent intent = getIntent(AndroidUtil.getContext(), HomeActivity.class, null);

        String text = AndroidUtil.getString(R.string.voice_mail_notification, account.getString("title"), voiceMailStatus.newMessages, voiceMailStatus.oldMessages);

        String title = AndroidUtil.getString(R.string.app_name);

        showNotification(
                intent,
                title,
                text,
                text,
                new BigTextStyle().bigText(text),
                null,
                0,
                null,
                NOTIFICATION_VOICEMAIL,
                null,
                R.drawable.ic_voicemail_black_36dp,
                false,
                true,
                0,
                null,
                null,
                SoftphoneChannelIntent.VoiceMail,
                NO_COUNT,
                null);
    }

    /**
     * Tells the user a call was put on hold and opens CallActivity. The empty sound resource is
     * set as the sound, which in buildNotification also clears the vibration pattern, and flags 0
     * request no defaults.
     */
    @Override
    public void showCallOnHoldNotification() {
        Intent intent = getIntent(AndroidUtil.getContext(), CallActivity.class, Intent.ACTION_MAIN);
        Bitmap largeIcon = AndroidUtil.getBitmap(R.drawable.icon_notification);
        String message = AndroidUtil.getString(R.string.on_hold_automatically);
        showNotification(intent, AndroidUtil.getString(R.string.app_name), message, message, null, null, 0, DUMMY_SOUND,
                NOTIFICATION_CALL_ON_HOLD, largeIcon, R.drawable.ic_notification_call, false, false, NotificationCompat.PRIORITY_HIGH, null, null,
                SoftphoneChannelIntent.CallInProgress, NO_COUNT, null);
    }

    /**
     * Applies the account's message preview mode before posting. "full" or any unknown mode
     * changes nothing; "sender" replaces content text and style with a generic received line and
     * keeps only mark-as-read plus a view action; "none" also drops title and large icon and posts
     * under NOTIFICATION_MESSAGE, so all such notifications share one id. The caller's actions
     * list is changed in place.
     */
    @SuppressLint("WrongConstant")
    private void showMessageNotification(String accountId, Intent intent, String totalMessages,
                                         String verboseText, String bodyText, Style style,
                                         ArrayList<Action> actions, int flags, Uri sound,
                                         int id, Bitmap largeIcon, int smallIconResId,
                                         boolean avatarMatched, boolean bodyTextVersionOnly,
                                         int priority, PendingIntent fullScreenIntent,
                                         String category, ChannelIntent channelId, int foreignMessageCount,
                                         String groupId, boolean isGroupedNotification, String personName) {


        // A switch on a String throws on null, so the preview mode must be non-null.
        String previewMode = AccountUtil.getMessagePreviewMode(accountId);
        switch (previewMode) {
            case "none":
                id = NOTIFICATION_MESSAGE;
                totalMessages = null;
                largeIcon = null;
                // fall through
            case "sender":
                verboseText = AndroidUtil.getString(R.string.messages_received);
                style = new NotificationCompat.InboxStyle().addLine(AndroidUtil.getString(R.string.messages_received));
                // Reply actions are dropped here; when no view action was passed, a new one is
                // built from the content intent.
                if (actions != null) {
                    Action markAsRead = null;
                    Action viewMessage = null;
                    for (Action action : actions) {
                        Bundle bundle = action.getExtras();
                        String actionType = bundle.getString(ACTION_TYPE_EXTRA);
                        if (actionType == null)
                            continue;

                        switch (actionType) {
                            case ACTION_MARK_READ:
                                markAsRead = action;
                                break;
                            case ACTION_VIEW:
                                viewMessage = action;
                                break;
                            case ACTION_REPLY:
                                break;
                        }
                    }

                    actions.clear();
                    if (markAsRead != null) {
                        actions.add(markAsRead);
                    }

                    actions.add(viewMessage != null ? viewMessage : createMessageViewAction(intent));
                }
                break;
            case "full":
            default:
                break;
        }

        showNotification(intent, totalMessages, verboseText, bodyText, style, actions, flags, sound,
                id, largeIcon, smallIconResId, avatarMatched, bodyTextVersionOnly, priority,
                fullScreenIntent, category, channelId, foreignMessageCount, groupId, isGroupedNotification, personName);
    }

    /**
     * Removes one conversation's notification by stream key; an unknown key does nothing. When the
     * last tracked conversation goes, NOTIFICATION_MESSAGE and NO_NOTIFY are cancelled as well.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void cancelMessageNotification(String chatId) {
        Integer id = mIdMessageNotificationGroups.get(chatId);
        if (id != null) {
            mIdMessageNotificationGroups.remove(chatId);

            cancelNotification(id);

            if (mIdMessageNotificationGroups.isEmpty()) {
                // No conversation groups left, cancel the summary notifications too
                cancelNotification(NOTIFICATION_MESSAGE);
                cancelNotification(NO_NOTIFY);
            }
        }
    }

    /**
     * Cancels every tracked conversation id and both summary ids but leaves the id map in place;
     * the next message update clears and rebuilds it.
     */
    @Override
    public void cancelAllMessageNotifications() {
        // clean all group notifications
        for (Integer id : mIdMessageNotificationGroups.values()) {
            cancelNotification(id);
        }
        // now we cancel the group summary
        cancelNotification(NOTIFICATION_MESSAGE);
        cancelNotification(NO_NOTIFY);
    }

    /**
     * Only the ongoing call notification is removed when the service stops; others stay.
     */
    @Override
    public void onServiceStopped() {
        cancelRunningNotifications();
    }


    private void cancelRunningNotifications() {
        mManager.cancel(NOTIFICATION_CALL_ONGOING);
    }


    /**
     * Builds the broadcast for a call action carrying the event id. All of these share request
     * code 0 and FLAG_UPDATE_CURRENT, and PendingIntent matching ignores extras, so a later intent
     * with the same action updates the event id seen by earlier notifications.
     */
    private static PendingIntent createCallNotificationPendingIntent(Context context, String action, long eventId) {
        Intent intent = new Intent(action, null, context, NotificationBroadcastReceiver.class);
        Bundle extras = new Bundle();
        extras.putLong("eventId", eventId);
        intent.putExtras(extras);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Decline action for a ringing call.
     */
    private Action createDismissAction(Context context, long eventId) {
        PendingIntent pending = createCallNotificationPendingIntent(context, "cz.dorvezo.gui.ACTION_DECLINE_INCOMING_CALL", eventId);
        return new Action(R.drawable.ic_call_end_black_24dp, AndroidUtil.getString(R.string.dismiss), pending);
    }


    private Action createAnswerAction(Context context, long eventId) {
        PendingIntent pending = createCallNotificationPendingIntent(context, "cz.dorvezo.gui.ACTION_ANSWER_VOICE_INCOMING_CALL", eventId);
        return new Action(R.drawable.ic_call_black_24dp, AndroidUtil.getString(R.string.answer), pending);
    }

    /**
     * Answers a video offer with video, using its own broadcast action.
     */
    private Action createAnswerVideoAction(Context context, long eventId) {
        PendingIntent pending = createCallNotificationPendingIntent(context, "cz.dorvezo.gui.ACTION_ANSWER_VOICE_INCOMING_CALL_VIDEO", eventId);
        return new Action(R.drawable.ic_videocam_black_24dp, AndroidUtil.getString(R.string.lbl_answer_video_short), pending);
    }

    /**
     * Uses the same broadcast action as a plain answer and differs only in icon and label.
     */
    private Action createAnswerNoVideoAction(Context context, long eventId) {
        PendingIntent pending = createCallNotificationPendingIntent(context, "cz.dorvezo.gui.ACTION_ANSWER_VOICE_INCOMING_CALL", eventId);
        return new Action(R.drawable.ic_videocam_off_black, AndroidUtil.getString(R.string.lbl_answer_audio_short), pending);
    }

    /**
     * The label changes to hang up all when more than one conference exists.
     */
    private Action createHangupAction(Context context, long eventId) {
        PendingIntent pending = createCallNotificationPendingIntent(context, "cz.dorvezo.gui.ACTION_HANG_UP_ONGOING_CALL", eventId);
        String text = AndroidUtil.getString(Instance.Calls.Conferences.count() > 1 ? R.string.lbl_hang_up_all : R.string.lbl_hang_up);
        return new Action(R.drawable.ic_call_end_black_24dp, text, pending);
    }

    /**
     * The mode is appended to the action string so each summary mode or conversation id gets its
     * own PendingIntent rather than sharing and overwriting one stream-key list. The action's own
     * extras tag it as mark-read for showMessageNotification.
     */
    private Action createMarkReadAction(Context context, ArrayList<String> chatIdList, int mode) {
        Intent intent = new Intent("cz.dorvezo.gui.ACTION_MESSAGE_MARK_AS_READ" + mode, null, context, NotificationBroadcastReceiver.class);
        Bundle extras = new Bundle();
        extras.putStringArrayList("streamKey", chatIdList);
        intent.putExtras(extras);

        Bundle actionExtras = new Bundle();
        actionExtras.putString(ACTION_TYPE_EXTRA, ACTION_MARK_READ);

        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Action.Builder(R.drawable.ic_reply_white_24dp,
                AndroidUtil.getString(R.string.mark_as_read), pending)
                .addExtras(actionExtras).build();
    }

    /**
     * Reply action with inline text input, broadcast to NotificationBroadcastReceiver with the
     * stream key; the mode suffix on the action keeps replies for different conversations apart.
     */
    private Action createReplyAction(Context context, Intent intent, String chatIdKey, int mode) {
        intent = new Intent(intent);
        intent.putExtra("showKeyboard", 0);

        // The typed reply is returned under this result key in the broadcast intent.
        RemoteInput remoteInput = new RemoteInput.Builder("cz.dorvezo.gui.EXTRA_MESSAGE_REPLY_TEXT")
                .setLabel(AndroidUtil.getString(R.string.reply))
                .build();
        Intent replyIntent = new Intent("cz.dorvezo.gui.ACTION_MESSAGE_REPLY" + mode, null, context, NotificationBroadcastReceiver.class);
        Bundle extras = new Bundle();
        extras.putString("streamKey", chatIdKey);
        extras.putInt("cz.dorvezo.gui.EXTRA_MESSAGE_REPLY_TEXT", mode);
        replyIntent.putExtras(extras);

        Bundle actionExtras = new Bundle();
        actionExtras.putString(ACTION_TYPE_EXTRA, ACTION_REPLY);

        // Remote input requires a mutable PendingIntent
        int mutabilityFlag = getPendingIntentMutabilityFlag(true);
        PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, 0, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT | mutabilityFlag);
        return new Action.Builder(R.drawable.ic_reply_white_24dp,
                AndroidUtil.getString(R.string.reply), replyPendingIntent)
                .addRemoteInput(remoteInput)
                .addExtras(actionExtras)
                .build();

    }


    /**
     * FLAG_ONE_SHOT lets this PendingIntent be sent only once; the action is tagged as a view
     * action.
     */
    private Action createMessageViewAction(Intent intent) {
        Bundle extras = new Bundle();
        extras.putString(ACTION_TYPE_EXTRA, ACTION_VIEW);

        PendingIntent pending = PendingIntent.getActivity(AndroidUtil.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        return new Action.Builder(R.drawable.ic_view_stream_white_24dp,
                AndroidUtil.getString(R.string.view), pending).addExtras(extras).build();
    }

    private Action createDoNotShowDndNotificationAction(Intent intent) {
        PendingIntent pending = PendingIntent.getBroadcast(AndroidUtil.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Action(R.drawable.ic_info_24dp, AndroidUtil.getString(R.string.do_not_show_again), pending);
    }

    /**
     * One unread conversation opens MessageDetailActivity, several open HomeActivity, both with
     * the message action.
     */
    private Intent getConversationIntent(Context context, boolean oneConversation) {
        Class<? extends Activity> cls = oneConversation ? MessageDetailActivity.class : HomeActivity.class;
        return getIntent(context, cls, "cz.dorvezo.softphone.MESSAGE");
    }

    /**
     * The stream key is appended to the action so intents for different conversations stay
     * distinct PendingIntents; the key also goes into the extras.
     */
    private Intent getConversationIntent(Context context, String streamKey) {
        Intent intent = getIntent(context, MessageDetailActivity.class, "cz.dorvezo.softphone.MESSAGE" + streamKey);
        intent.putExtra("streamKey", streamKey);
        return intent;
    }

    /**
     * Below Android 7 the app name is appended to the caller's address with a bullet, as in the
     * missed-call title.
     */
    private String getCallNotificationTitle(CallEvent event) {
        String name = MessageUtil.getEventAddress(event);
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                ? AndroidUtil.getString(R.string.notification_bullet, name, AndroidUtil.getString(R.string.app_name))
                : name;
    }

    /**
     * Builds, but does not post, the status notification on the "SDKForegroundServiceRepository"
     * channel added in onServiceStarted. A tap launches the LauncherAlias component with
     * ACTION_MAIN; before Android 7 the message is content text under the app name, later it is
     * the title; showExitAction adds an exit broadcast.
     */
    @Override
    public Notification createStatusNotification(Context context, String message, int icon, int priority, boolean showExitAction) {
        Intent notificationIntent = new Intent()
                .setComponent(new ComponentName(context, "cz.dorvezo.softphone.LauncherAlias"))
                .setAction(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Builder builder = new Builder(context, "SDKForegroundServiceRepository");
        builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        builder.setTicker(message);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setContentText(message);
            builder.setContentTitle(AndroidUtil.getString(R.string.app_name));
        } else {
            builder.setContentTitle(message);
        }
        builder.setSmallIcon(icon);
        builder.setLargeIcon(AndroidUtil.getBitmap(R.drawable.icon_notification));
        builder.setPriority(priority);
        if (showExitAction) {
            Intent exitIntent = new Intent("cz.dorvezo.gui.ACTION_EXIT_APP_REQUEST", null, context, NotificationBroadcastReceiver.class);
            builder.addAction(new Action(R.drawable.ic_exit,
                    AndroidUtil.getString(R.string.exit),
                    PendingIntent.getBroadcast(context, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        }
        return builder.build();
    }


    /**
     * 100 is the shared id for preview mode "none" and is cancelled as a message summary; 102 is
     * cancelled together with the meeting chat notifications.
     */
    private static final int NOTIFICATION_MESSAGE = 100;
    private static final int NOTIFICATION_MESSAGE_GROUP = 102;

    /**
     * Notification mode that gives message summaries no actions and default priority; also
     * cancelled as a summary id.
     */
    private static final int NO_NOTIFY = 101;

    /**
     * Posts meeting chat notifications grouped by sender account id. Every message goes into the
     * combined inbox style, while each sender's group keeps its first message as text and all its
     * messages as lines. On Android 7+ each sender gets its own notification with no actions and a
     * generated avatar, and a summary under notificationMode follows only for two or more senders;
     * before Android 7 only the combined notification is posted.
     */
    @Override
    public void doNotification(List<ChimeChatMessage> chimeChatMessages, String groupTitle, int notificationMode) {

        Context context = AndroidUtil.getContext();
        InboxStyle style = new InboxStyle();

        // Every meeting notification, per sender and summary, opens MeetingActivity through this
        // one intent.
        Intent intent = getIntent(context, MeetingActivity.class, "cz.dorvezo.softphone.CHIME_MESSAGE");

        LinkedHashMap<Object, NotificationGroup> notificationGroupMap = new LinkedHashMap<>();

        for (ChimeChatMessage message : chimeChatMessages) {
            String chatId = String.valueOf(message.getSenderAccountId());
            String chatTitle = message.getDisplayName();
            String abbreviated = MessageUtil.getAbbreviatedMessage(chatTitle, message.getContent());

            NotificationCompat.InboxStyle groupStyle;
            if (!notificationGroupMap.containsKey(chatId)) {
                groupStyle = new NotificationCompat.InboxStyle();
                NotificationGroup group = new NotificationGroup(groupStyle, chatTitle, abbreviated, chatId, null);
                notificationGroupMap.put(chatId, group);
            } else {
                NotificationGroup group = notificationGroupMap.get(chatId);
                group.incrementCount();
                groupStyle = group.getStyle();
            }

            groupStyle.addLine(abbreviated);
            style.addLine(abbreviated);
        }

        String text, title;
        // Example: 4 messages from 2 senders give groupTitle and a text built from 4 and 2; 4
        // messages from one sender give that sender's name and a plural count of 4.
        boolean multipleChat = notificationGroupMap.size() > 1;
        int messageCount = chimeChatMessages.size();

        if (multipleChat) {
            title = groupTitle;
            text = AndroidUtil.getString(R.string.chime_meeting_msg_conversation, messageCount, notificationGroupMap.size());
        } else {
            // The single-sender name comes from the first message, so the list must not be empty
            // here.
            title = chimeChatMessages.get(0).getDisplayName();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                title = AndroidUtil.getString(R.string.app_name);
            }
            text = AndroidUtil.getString(R.plurals.messages, messageCount);
        }

        // On API >= 24 each sender gets its own grouped notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Make sure the list was cleaned before adding group items, so they are not duplicated
            mIdChimeMessageNotificationGroups.clear();
            for (Map.Entry<Object, NotificationGroup> entry : notificationGroupMap.entrySet()) {
                NotificationGroup group = entry.getValue();
                // Ids derive from the sender key, so the same sender's notification is updated in
                // place on later calls.
                int id = Utils.getUniqueIdFromString(group.getStreamKey());
                mIdChimeMessageNotificationGroups.put(group.getStreamKey(), id);

                ArrayList<Action> groupActions = new ArrayList<>();
                ArrayList<String> replyIds = new ArrayList<>();
                replyIds.add(group.getStreamKey());

                // Default avatar generated from the sender name
                Bitmap avatar = AvatarDrawable.getDefaultNotificationBitmap(group.getTitle(), group.getStreamKey(), mNotificationIconSize);

                showNotification(intent, group.getTitle(), group.getText(), group.getText(), group.getStyle(), groupActions,
                        NotificationCompat.DEFAULT_ALL, null, id, avatar, R.drawable.ic_notification_message, false, true,
                        NotificationCompat.PRIORITY_DEFAULT, null, NotificationCompat.CATEGORY_MESSAGE, ChimeChannelIntent.Message,
                        NO_COUNT, ChimeNotificationHandler.Companion.getCHIME_MESSAGE_GROUP_NAME(), false, null);
            }
        }

        // One sender on Android 7+: its own notification suffices and no summary is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && notificationGroupMap.size() == 1) {
            return;
        }

        style.setSummaryText(text);

        // The summary uses notificationMode as its id, the total message count as badge and has no
        // actions.
        showNotification(intent, title, text, text, style, null, NotificationCompat.DEFAULT_ALL, null, notificationMode, null,
                R.drawable.ic_notification_message, false, true, NotificationCompat.PRIORITY_DEFAULT, null,
                NotificationCompat.CATEGORY_MESSAGE, ChimeChannelIntent.Message, chimeChatMessages.size(),
                ChimeNotificationHandler.Companion.getCHIME_MESSAGE_GROUP_NAME(), true, null);
    }

    /**
     * Cancels tracked per-sender ids and NOTIFICATION_MESSAGE_GROUP; the id map is kept until the
     * next update clears it.
     */
    @Override
    public void cancelAllChimeMessageNotifications() {
        for (Integer id : mIdChimeMessageNotificationGroups.values()) {
            cancelNotification(id);
        }
        cancelNotification(NOTIFICATION_MESSAGE_GROUP);
    }

    /**
     * Overload without group settings: a null group id and null summary flag mean
     * buildNotification sets neither.
     */
    private void showNotification(Intent intent, String totalMessages, String bodyText, String verboseText, Style style,
                                  ArrayList<Action> actions, int flags, Uri sound,
                                  int id, Bitmap largeIcon, int smallIconResId, boolean avatarMatched,
                                  boolean bodyTextVersionOnly, int priority, PendingIntent fullScreenIntent,
                                  String category, ChannelIntent channelId, int foreignMessageCount, String personName) {
        showNotification(intent, totalMessages, bodyText, verboseText, style, actions, flags, sound,
              id, largeIcon, smallIconResId, avatarMatched, bodyTextVersionOnly, priority,
              fullScreenIntent, category, channelId, foreignMessageCount, null, null, personName);
    }

    /**
     * Builds the notification and posts it under id, replacing any notification already shown with
     * that id.
     */
    private void showNotification(Intent intent, String totalMessages, String bodyText, String verboseText, Style style,
                                  ArrayList<Action> actions, int flags, Uri sound,
                                  int id, Bitmap largeIcon, int smallIconResId, boolean avatarMatched,
                                  boolean bodyTextVersionOnly, int priority, PendingIntent fullScreenIntent,
                                  String category, ChannelIntent channelId, int foreignMessageCount, String groupId, Boolean isGroupedNotification, String personName) {
        Notification notification = buildNotification(intent, totalMessages, bodyText, verboseText,
                style, actions, flags, sound, largeIcon, smallIconResId, avatarMatched,
                bodyTextVersionOnly, priority, fullScreenIntent, category, channelId,
                foreignMessageCount, groupId, isGroupedNotification, personName).build();

        mManager.notify(id, notification);
    }

    /**
     * Maps the long argument list onto a NotificationCompat.Builder for the channel resolved from
     * channelId, skipping null or sentinel arguments instead of setting them. bodyText becomes the
     * content text and verboseText the ticker, avatarMatched makes the notification ongoing, and
     * bodyTextVersionOnly turns on auto-cancel.
     */
    @SuppressLint("WrongConstant")
    private NotificationCompat.Builder buildNotification(Intent intent, String totalMessages,
                                                         String bodyText, String verboseText,
                                                         Style style, ArrayList<Action> actions,
                                                         int flags, Uri sound, Bitmap largeIcon, int smallIconResId,
                                                         boolean avatarMatched, boolean bodyTextVersionOnly,
                                                         int priority, PendingIntent fullScreenIntent,
                                                         String category, ChannelIntent channelId,
                                                         int foreignMessageCount, String groupId, Boolean isGroupedNotification, String personName) {
        Context context = AndroidUtil.getContext();
        Builder builder = new Builder(context, mChannelManager.getChannelIdFor(channelId))
                .setSmallIcon(smallIconResId)
                .setPriority(priority);

        if (intent != null) {
            // The content intent is made mutable when any action carries a remote input and
            // immutable otherwise.
            int mutabilityFlag = getMutabilityFlag(actions);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | mutabilityFlag));
        }
        if (verboseText != null) {
            builder.setTicker(verboseText);
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (totalMessages != null) {
            builder.setContentTitle(totalMessages);
        }
        if (personName != null) {
            builder.addPerson(personName);
        }
        if (bodyText != null) {
            builder.setContentText(bodyText);
        }

        if (style != null)
            builder.setStyle(style);

        if (category != null) {
            builder.setCategory(category);
        }

        // NO_COUNT leaves the badge number unset.
        if (foreignMessageCount != NO_COUNT)
            builder.setNumber(foreignMessageCount);

        if (fullScreenIntent != null)
            builder.setFullScreenIntent(fullScreenIntent, true);

        if (bodyTextVersionOnly)
            builder.setAutoCancel(true);

        if (actions != null) {
            for (Action action : actions)
                builder.addAction(action);
        }

        if (groupId != null)
            builder.setGroup(groupId);
        // A null flag leaves group summary state unset; true and false are both set explicitly.
        if (isGroupedNotification != null)
            builder.setGroupSummary(isGroupedNotification);

        if (avatarMatched) {
            builder.setOngoing(true);
        }

        // A custom sound clears the DEFAULT_SOUND bit so the default does not override it, and
        // clears the vibration pattern. Example: DEFAULT_ALL (-1) with a sound gives -1 & ~1 = -2,
        // keeping the default lights and vibration bits; on Android 8+ the channel settings govern
        // sound instead.
        int defaults = flags;
        if (sound != null) {
            builder.setSound(  sound);
            defaults = flags & ~Notification.DEFAULT_SOUND;
            builder.setVibrate(null);
        }
        builder.setDefaults(defaults);

        return builder;
    }

    /**
     * FLAG_MUTABLE exists only from Android 12 (S); before that a PendingIntent is mutable unless
     * FLAG_IMMUTABLE is given, so 0 is returned.
     */
    @SuppressLint("WrongConstant")
    private int getPendingIntentMutabilityFlag(boolean mutable) {
        if (!mutable) {
            return PendingIntent.FLAG_IMMUTABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_MUTABLE;
        }
        return 0;
    }

    private int getMutabilityFlag(ArrayList<Action> actions) {
        return getPendingIntentMutabilityFlag(hasRemoteInputs(actions));
    }

    /**
     * True when any action has at least one remote input; a null list counts as none.
     */
    private boolean hasRemoteInputs(ArrayList<Action> actions) {
        if (actions == null)
            return false;

        for (Action action : actions) {
            RemoteInput[] remoteInputs = action.getRemoteInputs();
            if (remoteInputs != null && remoteInputs.length > 0)
                return true;
        }

        return false;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK because these intents start activities from outside an activity;
     * a null or empty action is not set.
     */
    @NonNull
    private Intent getIntent(Context context, Class<? extends Activity> acls, String action) {
        Intent intent = new Intent(context, acls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(action))
            intent.setAction(action);
        return intent;
    }

    @Override
    public void cancelNotification(int id) {
        mManager.cancel(id);
    }

    /**
     * Removes every notification of the app, including call and voicemail ones.
     */
    @Override
    public void cancelAllNotifications() {
        mManager.cancelAll();
    }

    /**
     * Below Android 8 there are no channels to update; otherwise the message channel is rebuilt
     * from the current text tone and synced.
     */
    @Override
    public void updateNotificationAttributes() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        mChannelManager.updateChannel(SoftphoneChannelIntent.Message, getMessageChannelInfo());
        mChannelManager.sync();
    }

    /**
     * Chooses the message channel's sound from the default account's text tone: missing or
     * "default" means the system default notification sound, "silent" a silent channel, and
     * anything else is parsed as a sound URI.
     */
    private ChannelInfo getMessageChannelInfo() {
        String accountId = Instance.Registration.getDefaultAccountId();

        RingtoneItem toneItem = RingtoneHandler.getInstance().getCurrentTextTone(accountId);

        if (toneItem == null || toneItem.getResource().equals("default")) {
            return SoftphoneChannelFactory.message(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } else if (toneItem.getResource().equals("silent")) {
            return SoftphoneChannelFactory.silentMessage();
        } else {
            String resultTone = toneItem.getResource().toString();
            return SoftphoneChannelFactory.message(Uri.parse(resultTone));
        }
    }

    /**
     * Registers every channel the handler posts to, the message channel starting with a null sound
     * until updateNotificationAttributes supplies the tone; sync runs once after all updates.
     */
    private void registerNotificationChannels() {
        mChannelManager.updateChannel(SoftphoneChannelIntent.Message, SoftphoneChannelFactory.message(null));
        mChannelManager.updateChannel(SoftphoneChannelIntent.Info, SoftphoneChannelFactory.info());
        mChannelManager.updateChannel(SoftphoneChannelIntent.CallIncoming, SoftphoneChannelFactory.callIncoming());
        mChannelManager.updateChannel(SoftphoneChannelIntent.CallInProgress, SoftphoneChannelFactory.callInProgress());
        mChannelManager.updateChannel(SoftphoneChannelIntent.CallMissed, SoftphoneChannelFactory.callMissed());
        mChannelManager.updateChannel(SoftphoneChannelIntent.CallPush, SoftphoneChannelFactory.callPush());
        mChannelManager.updateChannel(SoftphoneChannelIntent.VoiceMail, SoftphoneChannelFactory.voiceMail());
        mChannelManager.updateChannel(ChimeChannelIntent.Message, ChimeChannelFactory.chimeMessage());
        mChannelManager.sync();
    }

    /**
     * Source-only annotation listing the allowed notification default flags, combinable as bits.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {Notification.DEFAULT_ALL, Notification.DEFAULT_LIGHTS, Notification.DEFAULT_SOUND, Notification.DEFAULT_VIBRATE, 0})
    private @interface Defaults {
    }

    /**
     * Source-only annotation listing the three action type values stored under ACTION_TYPE_EXTRA.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ACTION_MARK_READ, ACTION_VIEW, ACTION_REPLY})
    private @interface ActionType {
    }
}
