/*
 * Keeps, for each stream key, the message events currently in progress, newest first. Removing a
 * stream's last event also deletes its key, so hasEvents is true only while something is tracked
 * for that stream.
 */
package cz.dorvezo.softphone.message.handler;

import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessingInfo {
    public Map<String, List<MessageEvent>> mProcessingMap = new HashMap<>();

    void addEvent(MessageEvent event) {
        List<MessageEvent> events = mProcessingMap.get(event.getStreamKey());
        if (events == null) {
            events = new ArrayList<>();
            mProcessingMap.put(event.getStreamKey(), events);
        }
        // Inserted at index 0, so the newest event comes first.
        events.add(0, event);
    }

    void addEvents(Collection<MessageEvent> events) {
        events.stream().forEach(this::addEvent);
    }

    /**
     * Uses the event's current stream key. MessageSender instead passes the key captured when
     * tracking began.
     */
    void removeEvent(MessageEvent event) {
        removeEvent(event.getStreamKey(), event);
    }

    void removeEvents(Collection<MessageEvent> events) {
        events.stream().forEach(this::removeEvent);
    }

    void removeEvent(String streamKey, MessageEvent event) {
        List<MessageEvent> events = mProcessingMap.get(streamKey);
        if (events != null) {
            // remove uses equals and drops only the first match. An emptied list also loses its
            // key, so hasEvents turns false.
            events.remove(event);
            if (events.isEmpty()) {
                removeEvents(streamKey);
            }
        }
    }

    public List<MessageEvent> getEvents(String streamKey) {
        // A read-only view, or null when nothing is tracked for the stream.
        return hasEvents(streamKey) ? Collections.unmodifiableList(mProcessingMap.get(streamKey)) : null;
    }

    public boolean hasEvents(String streamKey) {
        return mProcessingMap.containsKey(streamKey) && mProcessingMap.get(streamKey) != null;
    }

    void removeEvents(String streamKey) {
        mProcessingMap.remove(streamKey);
    }

    void clear() {
        mProcessingMap.clear();
    }

}
