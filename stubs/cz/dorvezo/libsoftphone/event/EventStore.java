// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

import android.os.Handler;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.support.Listeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The engine's event store: call and message events and their streams, in memory. */
public final class EventStore {
    private static final Handler sHandler = AndroidUtil.handler;
    private static final Map<Long, Event> sEvents = new LinkedHashMap<>();
    private static final Map<String, EventStream> sStreams = new LinkedHashMap<>();
    private static long sNextEventId = 1;
    private static long sNextAttachmentId = 1;

    /** Told of every change; set by the instance. */
    public static volatile Listeners observer;

    private EventStore() {
    }

    static synchronized long nextAttachmentId() {
        return sNextAttachmentId++;
    }

    /** Stores a new event (giving it an id) or the changes of a stored one, and reports the change. */
    public static void store(Event event) {
        synchronized (EventStore.class) {
            if (event.mEventId < 0)
                event.mEventId = sNextEventId++;
            if (event.mStream != null) {
                EventStream known = sStreams.get(event.mStream.key);
                if (known == null && !"1".equals(event.getAttribute("hidden")))
                    sStreams.put(event.mStream.key, event.mStream);
                else if (known != null)
                    event.mStream = known;
            }
            sEvents.put(event.mEventId, event);
        }
        notifyChanged(new long[]{event.mEventId}, event.getStreamKey());
    }

    static void update(Event event) {
        synchronized (EventStore.class) {
            if (!sEvents.containsKey(event.mEventId))
                return;
        }
        notifyChanged(new long[]{event.mEventId}, event.getStreamKey());
    }

    /** Records when the call was established. */
    public static void establishCall(CallEvent call, long establishedAt) {
        call.mEstablishedAt = establishedAt;
        update(call);
    }

    /** Records the end of the call: when it was established (0 for never), its result and end time. */
    public static void endCall(CallEvent call, long establishedAt, int result) {
        call.mEstablishedAt = establishedAt;
        call.mEndedAt = System.currentTimeMillis();
        call.mResult = result;
        update(call);
    }

    public static void setResult(Event event, int result) {
        event.mResult = result;
        update(event);
    }

    /**
     * The stored stream, or a new one-to-one stream with the party the key names (stored with its first
     * event).
     */
    public static synchronized EventStream loadStream(String key) {
        if (key == null || key.isEmpty())
            return null;
        EventStream stream = sStreams.get(key);
        if (stream == null) {
            stream = new EventStream(key);
            if (!key.equals(StreamQuery.legacyCallHistoryStreamKey()))
                stream.addStreamParty(new StreamParty(key));
        }
        return stream;
    }

    /** Moves the stream's last seen time on; the change is reported when the unread count changes. */
    public static void setLastSeen(String key, Timestamp timestamp) {
        synchronized (EventStore.class) {
            EventStream stream = sStreams.get(key);
            if (stream == null || (stream.mLastSeen != null && stream.mLastSeen.compareTo(timestamp) >= 0))
                return;
            int unread = countUnread(stream);
            stream.mLastSeen = timestamp;
            if (countUnread(stream) == unread)
                return;
        }
        notifyChanged(new long[0], key);
    }

    static synchronized int countUnread(EventStream stream) {
        int count = 0;
        for (Event event : sEvents.values()) {
            if (stream.key.equals(event.getStreamKey()) && event.mDirection == 1
                    && (stream.mLastSeen == null || event.mTimestamp.compareTo(stream.mLastSeen) > 0))
                count++;
        }
        return count;
    }

    public static synchronized Event load(long eventId) {
        return sEvents.get(eventId);
    }

    private static boolean matches(Event event, EventQuery query) {
        if (query.eventType != null && !query.eventType.isInstance(event))
            return false;
        if (query.streamKey != null && !query.streamKey.equals(event.getStreamKey()))
            return false;
        if (query.eventIds != null && !Arrays.asList(query.eventIds).contains(event.mEventId))
            return false;
        if (query.hidden != null && query.hidden != "1".equals(event.getAttribute("hidden")))
            return false;
        if (query instanceof CallEventQuery) {
            if (!(event instanceof CallEvent))
                return false;
            CallEventQuery q = (CallEventQuery) query;
            CallEvent call = (CallEvent) event;
            if (q.newerThan != null && call.mTimestamp.compareTo(q.newerThan) <= 0)
                return false;
            if (q.resultMask != 0 && (call.mResult & q.resultMask) == 0)
                return false;
            if (q.withRecording != null && q.withRecording != call.hasRecording())
                return false;
            if (q.withRecordingProtected != null && q.withRecordingProtected != call.hasRecordingProtected())
                return false;
            if (q.remoteUserPattern != null && !q.remoteUserPattern.isEmpty()) {
                String pattern = q.remoteUserPattern.toLowerCase(Locale.ROOT);
                boolean found = false;
                for (RemoteUser user : call.mRemoteUsers) {
                    if (contains(user.getTransportUri(), pattern) || contains(user.getDisplayName(), pattern))
                        found = true;
                }
                if (!found)
                    return false;
            }
        }
        return true;
    }

    private static boolean contains(String text, String pattern) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(pattern);
    }

    public static synchronized EventFetchResult fetch(EventQuery query, EventPaging paging) {
        List<Event> found = new ArrayList<>();
        for (Event event : sEvents.values()) {
            if (matches(event, query))
                found.add(event);
        }
        Comparator<Event> byTime = Comparator.comparing((Event e) -> e.mTimestamp).thenComparingLong(e -> e.mEventId);
        boolean newestFirst = paging == null || paging.order != 0;
        found.sort(newestFirst ? byTime.reversed() : byTime);
        if (paging != null) {
            if (paging.before != null)
                found.removeIf(e -> byTime.compare(e, paging.before) >= 0);
            if (paging.after != null)
                found.removeIf(e -> byTime.compare(e, paging.after) <= 0);
        }
        int total = found.size();
        if (paging != null) {
            int from = Math.min(Math.max(paging.offset, 0), found.size());
            int to = paging.limit > 0 ? Math.min(from + paging.limit, found.size()) : found.size();
            found = found.subList(from, to);
        }
        return new EventFetchResult(total, found.toArray(new Event[0]));
    }

    public static synchronized EventStream[] fetchStreams(StreamQuery query) {
        List<EventStream> found = new ArrayList<>();
        for (EventStream stream : sStreams.values()) {
            if (query.withStreamKeys != null && !Arrays.asList(query.withStreamKeys).contains(stream.key))
                continue;
            if (query.withParties != null) {
                Set<String> parties = new HashSet<>();
                for (StreamParty party : stream.mParties)
                    parties.add(party.genericUri);
                if (!parties.containsAll(Arrays.asList(query.withParties)))
                    continue;
            }
            found.add(stream);
        }
        return found.toArray(new EventStream[0]);
    }

    /** Removes the events (and their attachments' files); returns how many were removed. */
    public static int remove(Collection<Event> events) {
        List<Long> ids = new ArrayList<>();
        Set<String> streams = new HashSet<>();
        synchronized (EventStore.class) {
            for (Event event : events) {
                if (sEvents.remove(event.mEventId) == null)
                    continue;
                ids.add(event.mEventId);
                if (event.getStreamKey() != null)
                    streams.add(event.getStreamKey());
                if (event instanceof MessageEvent) {
                    for (EventAttachment attachment : ((MessageEvent) event).mAttachments)
                        deleteFiles(attachment);
                }
            }
        }
        if (!ids.isEmpty()) {
            long[] changed = new long[ids.size()];
            for (int i = 0; i < changed.length; i++)
                changed[i] = ids.get(i);
            notifyChanged(changed, streams.toArray(new String[0]));
        }
        return ids.size();
    }

    public static int removeStream(String key) {
        List<Event> events = new ArrayList<>();
        synchronized (EventStore.class) {
            for (Event event : sEvents.values()) {
                if (key.equals(event.getStreamKey()))
                    events.add(event);
            }
        }
        int count = remove(events);
        boolean removed;
        synchronized (EventStore.class) {
            removed = sStreams.remove(key) != null;
        }
        if (removed && count == 0)
            notifyChanged(new long[0], key);
        return count;
    }

    static void deleteFiles(EventAttachment attachment) {
        for (java.io.File file : new java.io.File[]{attachment.getContent(), attachment.getLocalThumbnail(),
                attachment.getNetworkThumbnail()}) {
            if (file != null)
                file.delete();
        }
    }

    public static void removeAttachment(MessageEvent event, long attachmentId) {
        EventAttachment attachment = event.findAttachment(attachmentId);
        if (attachment == null)
            return;
        deleteFiles(attachment);
        event.removeAttachment(attachmentId);
        update(event);
    }

    /** Forgets everything. */
    public static synchronized void clear() {
        sEvents.clear();
        sStreams.clear();
    }

    private static void notifyChanged(long[] eventIds, String... streamKeys) {
        ChangedEvents events = new ChangedEvents();
        events.eventIds = eventIds;
        ChangedStreams streams = new ChangedStreams();
        List<String> keys = new ArrayList<>();
        for (String key : streamKeys) {
            if (key != null)
                keys.add(key);
        }
        streams.streamKeys = keys.toArray(new String[0]);
        streams.streamKeyChanges = new HashMap<>();
        Listeners listeners = observer;
        if (listeners != null)
            sHandler.post(() -> listeners.onEventsChanged(events, streams));
    }
}
