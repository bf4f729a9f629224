/*
 * Checks the messaging helpers against a real event store under Robolectric. It covers account
 * selection and remote-delete support read from saved account XML, chat naming and preview
 * shortening, and the admin and changed-stream checks. It also covers unread counts tied to the
 * active conversation, paged loading in MessageModel, server-side delete requests, and the
 * aggregator that merges change notifications arriving close together. Each test starts from
 * StoredEvents.startApp(), and the idle, account and party helpers build the state. Timed work is
 * driven by moving the main looper's clock rather than by real waiting.
 */
package cz.dorvezo.softphone.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StoredEvents;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.softphone.event.ChangedEventsStreamsAggregator;
import cz.dorvezo.softphone.event.entity.ChangedEventsStreams;
import cz.dorvezo.softphone.message.data.MsgDeleteData;
import cz.dorvezo.softphone.message.handler.MessageHandler;

/** The rules of messaging: accounts, chat names and previews, unread counts, paging, deleting and change batching. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    @Before
    public void start() {
        // Runs before every test, so each one starts with the app and its event store set up.
        StoredEvents.startApp();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward by the given time and runs every task due
        // in that span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void account(String xml) {
        // Parses the XML and saves it as an account; the default-account assertion below relies on
        // the first saved account being the default.
        Instance.Registration.saveAccount(new AccountXml(Xml.parse(xml)));
    }

    private static StreamParty party(String uri, String name, boolean me) {
        StreamParty party = new StreamParty(uri);
        party.displayName = name;
        if (me)
            party.setAttribute("isMe", "1");
        return party;
    }

    @Test
    public void accountsWithMessagingTurnedOffAreNotOffered() {
        account("<account id=\"fax\"><username>1</username><host>pbx.test</host><messaging>0</messaging>"
                + "<messageDeleteForAll>1</messageDeleteForAll></account>");
        account("<account id=\"office\"><username>100</username><host>pbx.test</host></account>");
        // The fax account sets messaging to 0, so only office is listed.
        assertArrayEquals(new String[]{"office"}, MessageUtil.getAccountIdsReadyForMessaging());
        // the default account (the first) cannot message, so the first one that can is used
        assertEquals("office", MessageUtil.getDefaultMessagingAccountId());
        // messageDeleteForAll set to 1 turns on remote delete; the office account has no such
        // element, and a null id is answered false rather than throwing.
        assertTrue(MessageUtil.isRemoteMsgDeleteSupported("fax"));
        assertFalse(MessageUtil.isRemoteMsgDeleteSupported("office"));
        assertFalse(MessageUtil.isRemoteMsgDeleteSupported(null));
    }

    @Test
    public void chatNamesAndPreviews() {
        EventStream chat = new EventStream("chat");
        chat.setAttribute("title", "Team");
        chat.addStreamParty(party("sip:100@pbx.test", "Me", true));
        chat.addStreamParty(party("sip:200@pbx.test", "Anna", false));
        assertEquals("Anna", MessageUtil.getChatName(chat));      // one other party: the title is not used
        chat.addStreamParty(party("sip:300@pbx.test", null, false));
        // With a second other party the chat counts as a group, and its title is used.
        assertEquals("Team", MessageUtil.getChatName(chat));
        chat.setAttribute("title", null);
        // Without a title, the other parties' names are joined with a comma; a party with no
        // display name shows the user part of its URI, 300.
        assertEquals("Anna, 300", MessageUtil.getChatName(chat));

        // The text is trimmed, its line break becomes a space, and it follows the sender name and
        // a colon.
        assertEquals("Anna: one two", MessageUtil.getAbbreviatedMessage("Anna", "  one\ntwo "));
        String longText = new String(new char[100]).replace('\0', 'x');
        // 100 x characters are cut to 80 plus an ellipsis character; a null sender adds no prefix.
        assertEquals(new String(new char[80]).replace('\0', 'x') + "\u2026", MessageUtil.getAbbreviatedMessage(null, longText));
        // An empty sender with a null body gives an empty string, with no colon prefix.
        assertEquals("", MessageUtil.getAbbreviatedMessage("", null));

        // in a group only an admin may delete for everybody
        assertFalse(MessageUtil.isMeAdmin(chat));
        // Party 0 is the one marked isMe, so giving it the admin role flips the result.
        chat.getStreamParty(0).setAttribute("role", "admin");
        assertTrue(MessageUtil.isMeAdmin(chat));

        ChangedStreams streams = new ChangedStreams();
        streams.streamKeys = new String[]{"other"};
        assertFalse(MessageUtil.isStreamChanged(streams, chat));
        // With many set, any stream counts as changed even though its key is not listed; a null
        // stream is still reported unchanged.
        streams.many = true;
        assertTrue(MessageUtil.isStreamChanged(streams, chat));
        assertFalse(MessageUtil.isStreamChanged(streams, null));
    }

    @Test
    public void messagesOfTheShownConversationAreReadAtOnce() {
        account("<account id=\"office\"><username>100</username><host>pbx.test</host></account>");
        MessageHandler handler = Application.getService(MessageHandler.class);
        handler.setActiveStreamKey("200");
        long before = System.currentTimeMillis() - 1000;
        StoredEvents.message("sip:200@pbx.test", "seen", before);
        StoredEvents.message("sip:300@pbx.test", "one", before);
        StoredEvents.message("sip:300@pbx.test", "two", before);
        // Lets the handler's posted work run, so incoming messages for the active stream get
        // marked read.
        idle(10);
        assertEquals(0, EventStream.load("200").getUnreadCount());
        assertEquals(2, EventStream.load("300").getUnreadCount());

        // Making 300 active marks its two waiting messages read at once, without idling.
        handler.setActiveStreamKey("300");
        assertEquals(0, EventStream.load("300").getUnreadCount());
    }

    @Test
    public void aConversationLoadsOlderPagesOnDemand() {
        long start = System.currentTimeMillis() - 100_000;
        // 30 messages one second apart, stored oldest first.
        for (int i = 0; i < 30; i++)
            StoredEvents.message("sip:200@pbx.test", "m" + i, start + i * 1000);
        List<Boolean> scrolls = new ArrayList<>();
        MessageModel model = new MessageModel(EventStream.load("200"), scrolls::add);
        model.reloadEvents();
        // Index 0 lies beyond the first page of 25, so after reloadEvents the model holds all 30,
        // oldest at index 0.
        assertEquals(30, model.getCount());
        assertEquals("m29", model.getItem(29).getBody());
        assertEquals("m0", model.getItem(0).getBody());     // beyond the first page of 25
        // All 30 messages are incoming, so there is no last outgoing item.
        assertNull(model.getLastOutgoingItem());

        // a removed message leaves the list when its change arrives
        MessageEvent last = model.getItem(29);
        // The event is removed from the store first, so when the change names its id the model
        // finds it gone and drops the row.
        Instance.Events.remove(new long[]{last.getEventId()});
        ChangedEvents changed = new ChangedEvents();
        changed.eventIds = new long[]{last.getEventId()};
        model.onEventsChanged(changed);
        idle(10);
        assertEquals(29, model.getCount());
        assertEquals("m28", model.getItem(28).getBody());
    }

    @Test
    public void deletingOnTheServerRemovesTheMessagesAndPostsAHiddenRequest() {
        account("<account id=\"office\"><username>100</username><host>pbx.test</host></account>");
        MessageEvent doomed = StoredEvents.message("sip:200@pbx.test", "bye", System.currentTimeMillis());
        // The request is built for the office account from one MsgDeleteData holding the message,
        // -1L and true; the attributes checked below show it was made as forMeOnly.
        MessageEvent request = MessageUtil.deleteMsgsOnServer("office", new MsgDeleteData[]{new MsgDeleteData(doomed, -1L, true)});
        idle(10);
        // The local copy is gone after idling, and the request is kept as a hidden event, so a
        // query for visible events in stream 200 finds nothing.
        assertNull(Instance.Events.load(doomed.getEventId()));
        assertEquals("deleteMessages", request.getAttribute("request"));
        assertEquals("1", request.getAttribute("forMeOnly"));
        assertEquals(8, request.getResult());
        EventQuery visible = new EventQuery();
        visible.streamKey = "200";
        visible.hidden = false;
        assertEquals(0, Instance.Events.fetch(visible).totalCount);
    }

    @Test
    public void changesArrivingTogetherAreDispatchedAsOne() {
        ChangedEventsStreamsAggregator aggregator = new ChangedEventsStreamsAggregator();
        List<ChangedEventsStreams> dispatched = new ArrayList<>();
        // observeForever receives each dispatched aggregate without a lifecycle owner.
        aggregator.getAggregates().observeForever(dispatched::add);
        aggregator.onNewEvent(changes(new long[]{1, 2}, "a"));
        aggregator.onNewEvent(changes(new long[]{3, 1}, "b", "a"));
        // Both changes arrive inside the merge window, so one aggregate comes out once the looper
        // moves 300 ms on.
        idle(300);
        assertEquals(1, dispatched.size());
        // Each id is kept once, at its latest position: 1, 2 followed by 3, 1 gives 2, 3, 1.
        // Likewise a followed by b, a gives b, a.
        assertArrayEquals(new long[]{2, 3, 1}, dispatched.get(0).getEvents().eventIds);
        assertArrayEquals(new String[]{"b", "a"}, dispatched.get(0).getStreams().streamKeys);

        // "many" changes cannot be merged: they win
        ChangedEventsStreams many = changes(new long[0], "c");
        many.getEvents().many = true;
        aggregator.onNewEvent(changes(new long[]{4}, "d"));
        // A many change lists no ids, so the merged result is many, while the stream keys of both,
        // d then c, are kept.
        aggregator.onNewEvent(many);
        idle(300);
        assertEquals(2, dispatched.size());
        assertTrue(dispatched.get(1).getEvents().many);
        assertArrayEquals(new String[]{"d", "c"}, dispatched.get(1).getStreams().streamKeys);
    }

    private static ChangedEventsStreams changes(long[] ids, String... keys) {
        // Builds one change notification from the given ids and stream keys, in the form the
        // aggregator receives.
        ChangedEvents events = new ChangedEvents();
        events.eventIds = ids;
        ChangedStreams streams = new ChangedStreams();
        streams.streamKeys = keys;
        return new ChangedEventsStreams(events, streams);
    }
}
