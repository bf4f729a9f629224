package cz.dorvezo.libsoftphone.event;

import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;

import java.io.File;

/** Test helper: calls and incoming messages stored in the SDK stand-in's event store as the engine records them. */
public final class StoredEvents {
    private StoredEvents() {
    }

    /** The app started afresh on an empty provisioning: a new engine and an empty event store. */
    public static void startApp() {
        // The old engine and the stored events are dropped before the new provisioning is written,
        // so each start begins with nothing left over.
        Instance.deinit();
        EventStore.clear();
        // The provisioning file is saved before Application.start() so the start reads it.
        Xml.parse("<provisioning/>").save(new File(Application.Path.data(), "provisioning.xml"));
        Application.start();
    }

    /** startApp() with the "office" account. */
    public static void startWithOffice() {
        startApp();
        Instance.Registration.saveAccount(new AccountXml(Xml.parse(
                "<account id=\"office\"><title>Office</title><username>100</username><host>pbx.test</host></account>")));
    }

    /** A finished call with the party (direction 1 incoming, 2 outgoing) at the given time. */
    public static CallEvent call(String uri, int direction, int result, long millis) {
        CallEvent call = new CallEvent();
        call.setAccount("office");
        call.setDirection(direction);
        call.addRemoteUser(new RemoteUser(uri));
        // Calls go into the legacy call-history stream. Messages go into a stream for each party.
        call.setStream(EventStore.loadStream(StreamQuery.legacyCallHistoryStreamKey()));
        call.mTimestamp = Timestamp.fromMilliseconds(millis);
        EventStore.store(call);
        // Only an answered call gets an end time, one second after it starts (5000 ms gives 6000).
        // Any other result passes 0.
        EventStore.endCall(call, result == CallEvent.Result.Answered ? millis + 1000 : 0, result);
        return call;
    }

    /** An incoming message from the party at the given time. */
    public static MessageEvent message(String uri, String body, long millis) {
        MessageEvent message = new MessageEvent();
        message.setAccount("office");
        message.setDirection(1);
        message.addRemoteUser(new RemoteUser(uri));
        message.setStream(EventStore.loadStream(StreamParty.toGenericUri(uri)));
        message.setBody(body);
        message.mTimestamp = Timestamp.fromMilliseconds(millis);
        EventStore.store(message);
        return message;
    }

    /** An incoming message with an attachment the network holds at the url, not downloaded yet. */
    public static MessageEvent message(String uri, String body, long millis, String contentType, String url) {
        MessageEvent message = message(uri, body, millis);
        // The local path is $(downloads)/ plus the url's last segment: ".../files/pic.jpg" gives
        // "$(downloads)/pic.jpg". A url with no '/' is used whole, because -1 + 1 is 0.
        EventAttachment attachment = new EventAttachment(contentType, "$(downloads)/" + url.substring(url.lastIndexOf('/') + 1));
        attachment.mContentUrl = url;
        message.addAttachment(attachment);
        // message() has already stored the message once. It is stored again so the attachment is
        // saved with it.
        EventStore.store(message);
        return message;
    }
}
