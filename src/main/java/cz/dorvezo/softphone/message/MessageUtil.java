/*
 * Static helpers for messaging, built on the library's Instance. They cover which enabled accounts
 * allow messaging and their flags, the account picker dialog, fetch and delete requests to the
 * server, and naming and matching of streams and their parties. A delete first removes the events
 * locally, then posts a hidden request message to the stream through postRequest. The only shared
 * state is the set of accounts with a fetch in progress, guarded by the class lock.
 */
package cz.dorvezo.softphone.message;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Handle;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.StreamFetchResult;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.softphone.message.data.MsgDeleteData;
import cz.dorvezo.softphone.message.data.StreamDeleteData;
import cz.dorvezo.util.Types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MessageUtil {
    /**
     * Longest preview body, in characters, before the ellipsis is added.
     */
    private static final int ABBREVIATED_LENGTH = 80;

    /** Accounts whose messages are just being fetched from the server. */
    private static final Set<String> sFetchInProgress = new HashSet<>();

    private MessageUtil() {
    }

    public interface OnAccountSelected {
        void onAccountSelected(String accountId);
    }

    public interface OnFetchFinished {
        void onFetchFinished(FetchInfo info);
    }

    public static class FetchInfo {
        private final boolean mSuccess;

        FetchInfo(boolean success) {
            mSuccess = success;
        }

        public boolean isSuccess() {
            return mSuccess;
        }
    }

    //region accounts
    public static String[] getAccountIdsReadyForMessaging() {
        // An enabled account counts unless its "messaging" setting turns it off; the fallback is
        // true.
        List<String> ids = new ArrayList<>();
        for (int index : Instance.Registration.getEnabledAccountIndexes()) {
            AccountXml account = Instance.Registration.getAccount(index);
            if (account != null && Types.toBool(account.getString("messaging"), true)) {
                ids.add(account.getId());
            }
        }
        return ids.toArray(new String[0]);
    }

    public static String getDefaultMessagingAccountId() {
        String[] ids = getAccountIdsReadyForMessaging();
        String defaultId = Instance.Registration.getDefaultAccountId();
        // The default account wins when it can message, or when no account can; otherwise the
        // first messaging account is used, so default B with messaging accounts [A, C] gives A.
        if (ids.length == 0 || Arrays.asList(ids).contains(defaultId)) {
            return defaultId;
        }
        return ids[0];
    }

    public static boolean shouldShowSmsTab() {
        return getAccountIdsReadyForMessaging().length > 0;
    }

    public static boolean isMediaMessagingSupported() {
        for (String id : getAccountIdsReadyForMessaging()) {
            AccountXml account = Instance.Registration.getAccount(id);
            // True as soon as one messaging account allows attachments other than "none".
            if (account != null && !"none".equals(account.getString("allowedAttachments"))) {
                return true;
            }
        }
        return false;
    }

    /** The account's title, or its id when it has none. */
    public static String getAccountTitle(String accountId) {
        AccountXml account = Instance.Registration.getAccount(accountId);
        String title = account != null ? account.getString("title") : null;
        return TextUtils.isEmpty(title) ? accountId : title;
    }

    public static Dialog getMessagingAccountSelectionDialog(OnAccountSelected listener, Activity activity,
                                                            LayoutInflater inflater, String selectedAccountId) {
        String[] ids = getAccountIdsReadyForMessaging();
        List<String> titles = new ArrayList<>();
        // -1 leaves no row checked when the selected account is not in the list.
        int checked = -1;
        for (int i = 0; i < ids.length; i++) {
            titles.add(getAccountTitle(ids[i]));
            if (ids[i].equals(selectedAccountId)) {
                checked = i;
            }
        }

        View view = inflater.inflate(R.layout.message_account_select, null);
        ((TextView) view.findViewById(R.id.message_account_select_title)).setText(R.string.account);
        ListView list = view.findViewById(R.id.message_account_select_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, titles));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view)
                .setNegativeButton(R.string.cancel, (d, which) -> d.dismiss())
                .create();
        // Picking a row dismisses the dialog and reports the id at that position; ids and titles
        // share indexes.
        list.setOnItemClickListener((parent, v, position, id) -> {
            dialog.dismiss();
            listener.onAccountSelected(ids[position]);
        });
        return dialog;
    }
    //endregion

    //region server side operations
    public static boolean isRemoteMsgDeleteSupported(String accountId) {
        return accountFlag(accountId, "messageDeleteForAll");
    }

    public static boolean isLocalMsgDeleteSupported(String accountId) {
        return accountFlag(accountId, "messageDeleteForMe");
    }

    public static boolean isFetchMsgOnServerEnabled(String accountId) {
        return accountFlag(accountId, "messageFetch");
    }

    public static synchronized boolean isFetchMsgOnServerInProgress(String accountId) {
        return sFetchInProgress.contains(accountId);
    }

    private static boolean accountFlag(String accountId, String key) {
        // A null or empty id reads as false without a lookup; a missing flag also reads as false.
        AccountXml account = TextUtils.isEmpty(accountId) ? null : Instance.Registration.getAccount(accountId);
        return account != null && Types.toBool(account.getString(key), false);
    }

    /**
     * Asks the server for the messages of the default account; the event store is the server's copy here,
     * so the streams are re-read from it.
     */
    public static Handle fetchMsgOnServer(OnFetchFinished callback) {
        // The fetch is tracked under the default account id as it is when the call is made.
        final String accountId = Instance.Registration.getDefaultAccountId();
        synchronized (MessageUtil.class) {
            // Marked before posting, so isFetchMsgOnServerInProgress reports true at once.
            sFetchInProgress.add(accountId);
        }
        final Handle handle = new Handle();
        AndroidUtil.handler.post(() -> {
            // Success means only that the fetch returned a result.
            boolean success = Instance.Events.fetch(new StreamQuery()) != null;
            synchronized (MessageUtil.class) {
                sFetchInProgress.remove(accountId);
            }
            // Closing the returned handle suppresses the callback, but the in-progress mark is
            // still removed.
            if (!handle.isClosed()) {
                callback.onFetchFinished(new FetchInfo(success));
            }
        });
        return handle;
    }

    /**
     * Deletes the messages, then posts the delete request to the server as a hidden message of their
     * stream; the request's result (8 success, 4 failure) tells when the server has done it.
     */
    public static MessageEvent deleteMsgsOnServer(String accountId, MsgDeleteData[] body) {
        // The stream and the for-me-only flag are taken from the first entry; an empty array
        // deletes nothing and posts with a null stream.
        EventStream stream = body.length > 0 ? body[0].getEventToDelete().getStream() : null;
        for (MsgDeleteData data : body) {
            applyDelete(data);
        }
        return postRequest(accountId, stream, "deleteMessages", body.length > 0 && body[0].getDeleteLocally());
    }

    public static MessageEvent deleteMsgOnServer(MsgDeleteData body) {
        applyDelete(body);
        // A non-negative attachment id requests deletion of that one attachment; otherwise the
        // whole message is deleted.
        return postRequest(body.getEventToDelete().getAccountId(), body.getEventToDelete().getStream(),
                body.getAttachmentId() >= 0 ? "deleteAttachment" : "deleteMessages", body.getDeleteLocally());
    }

    public static MessageEvent deleteStreamOnServer(String accountId, StreamDeleteData body) {
        // The stream is removed locally before the request is posted.
        Instance.Events.remove(body.getStreamToDelete().key);
        return postRequest(accountId, body.getStreamToDelete(), "deleteStream", body.getDeleteLocally());
    }

    private static MessageEvent postRequest(String accountId, EventStream stream, String request, boolean forMeOnly) {
        MessageEvent event = new MessageEvent();
        event.setAccount(accountId);
        event.setStream(stream);
        event.setDirection(2);
        // Hidden and tagged with the request name and a "1" or "0" forMeOnly value; the stream's
        // remote parties become the recipients.
        event.setAttribute("hidden", "1");
        event.setAttribute("request", request);
        event.setAttribute("forMeOnly", forMeOnly ? "1" : "0");
        if (stream != null) {
            for (StreamParty party : getRemoteParties(stream)) {
                event.addRemoteUser(party.toRemoteUser());
            }
        }
        // The event is returned only when post returns 0; any other result gives null.
        return Instance.Events.post(event) == 0 ? event : null;
    }

    private static void applyDelete(MsgDeleteData data) {
        MessageEvent event = data.getEventToDelete();
        if (data.getAttachmentId() >= 0) {
            // An attachment id the event does not have is skipped.
            if (event.hasAttachment(data.getAttachmentId())) {
                Instance.Events.remove(event, data.getAttachmentId());
            }
        } else {
            Instance.Events.remove(new long[]{event.getEventId()});
        }
    }

    public static String getMessageForPostResult(int result) {
        return AndroidUtil.getString(R.string.error_pattern, result);
    }
    //endregion

    //region streams and events
    public static MessageEvent getMessageEventById(long eventId) {
        Event event = Instance.Events.load(eventId);
        // Missing ids and events that are not messages give null.
        return event instanceof MessageEvent ? (MessageEvent) event : null;
    }

    public static boolean isStreamChanged(ChangedStreams streams, EventStream stream) {
        if (stream == null || streams == null) {
            return false;
        }
        // When the many flag is set, every stream counts as changed; otherwise only the keys in
        // streamKeys count.
        if (streams.many) {
            return true;
        }
        return streams.streamKeys != null && Arrays.asList(streams.streamKeys).contains(stream.key);
    }

    /**
     * Finds the stream now holding the same remote parties, which may be another one
     * after the contacts were re-indexed.
     */
    public static EventStream matchStream(EventStream stream) {
        List<String> uris = new ArrayList<>();
        for (StreamParty party : getRemoteParties(stream)) {
            uris.add(party.genericUri);
        }
        StreamQuery query = new StreamQuery();
        query.withParties = uris.toArray(new String[0]);
        // Queries by the generic uris of the remote parties.
        StreamFetchResult result = Instance.Events.fetch(query);
        // With no result, the original stream is returned unchanged.
        if (result == null || result.streams == null) {
            return stream;
        }
        for (EventStream candidate : result.streams) {
            // The first non-group candidate with the same party count is taken; with none, the
            // original stream comes back.
            if (!candidate.isGroupStream() && candidate.getStreamPartyCount() == stream.getStreamPartyCount()) {
                return candidate;
            }
        }
        return stream;
    }

    /** The stream's parties other than me, in their order. */
    public static List<StreamParty> getRemoteParties(EventStream stream) {
        List<StreamParty> parties = new ArrayList<>();
        for (int i = 0; i < stream.getStreamPartyCount(); i++) {
            StreamParty party = stream.getStreamParty(i);
            // A party with an isMe attribute is skipped, whatever that attribute's value.
            if (!party.hasAttribute("isMe")) {
                parties.add(party);
            }
        }
        return parties;
    }

    public static StreamParty getFirstRemoteParty(EventStream stream) {
        List<StreamParty> parties = getRemoteParties(stream);
        return parties.isEmpty() ? null : parties.get(0);
    }

    public static boolean isMeAdmin(EventStream stream) {
        if (stream == null) {
            return false;
        }
        // In a one-to-one stream the user counts as admin; in a group only when the user's party
        // has role "admin", and false when no party is marked isMe.
        if (!stream.isGroupStream()) {
            return true;
        }
        for (int i = 0; i < stream.getStreamPartyCount(); i++) {
            StreamParty party = stream.getStreamParty(i);
            if (party.hasAttribute("isMe")) {
                return "admin".equals(party.getAttribute("role"));
            }
        }
        return false;
    }

    public static String getPartyName(StreamParty party) {
        // Display name first, then the readable form of the transport uri, then an empty string.
        if (!TextUtils.isEmpty(party.displayName)) {
            return party.displayName;
        }
        String uri = party.getCurrentTransportUri();
        return uri == null ? "" : new ResolvedPeerAddress(uri).getHumanReadable();
    }

    public static String getEventAddress(Event event) {
        // Only the first remote user names the event; an event with no remote user gives an empty
        // string.
        if (event.getRemoteUserCount() == 0) {
            return "";
        }
        RemoteUser user = event.getRemoteUser(0);
        StreamParty party = user.toStreamParty();
        party.match(null);
        return getPartyName(party);
    }

    public static String getChatName(EventStream stream) {
        if (stream == null) {
            return "";
        }
        String title = Types.toString(stream.getAttribute("title"));
        // A group's own title is preferred; otherwise the remote party names are joined, so
        // parties A and B give "A, B".
        if (stream.isGroupStream() && !TextUtils.isEmpty(title)) {
            return title;
        }
        List<String> names = new ArrayList<>();
        for (StreamParty party : getRemoteParties(stream)) {
            names.add(getPartyName(party));
        }
        return TextUtils.join(", ", names);
    }

    public static String getAbbreviatedMessage(MessageEvent event, boolean withChatName) {
        // A null name leaves just the abbreviated body.
        return getAbbreviatedMessage(withChatName ? getChatName(event.getStream()) : null, event.getBody());
    }

    public static String getAbbreviatedMessage(String name, String content) {
        String body = abbreviate(content);
        // With no name the body stands alone; otherwise it reads "name: body".
        return TextUtils.isEmpty(name) ? body : name + ": " + body;
    }

    private static String abbreviate(String text) {
        if (text == null) {
            return "";
        }
        // Trimmed, with newlines turned into spaces, then cut at 80 characters plus an ellipsis,
        // so an 85-character line becomes 81 characters.
        String line = text.trim().replace('\n', ' ');
        return line.length() > ABBREVIATED_LENGTH ? line.substring(0, ABBREVIATED_LENGTH) + "\u2026" : line;
    }
    //endregion
}
