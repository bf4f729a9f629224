package cz.dorvezo.softphone.message.data;

import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loaded messages of a conversation, oldest first.
 */
public class MessageEventList extends ArrayList<MessageEvent> {

    public MessageEvent getLast() {
        return isEmpty() ? null : get(size() - 1);
    }

    /** Appends events given newest first. */
    public void appendReversed(Event[] events) {
        addAll(reversed(events));
    }

    /** Prepends events given newest first. */
    public void prependReversed(Event[] events) {
        addAll(0, reversed(events));
    }

    public void reloadFromDescending(Event[] events) {
        clear();
        appendReversed(events);
    }

    /**
     * @return 0 when the event was inserted, 1 when an event with its id was updated
     */
    public int insertOrUpdate(MessageEvent event) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getEventId() == event.getEventId()) {
                set(i, event);
                return 1;
            }
        }
        add(event);
        return 0;
    }

    public boolean removeEventWithId(Long eventId) {
        return removeIf(event -> event.getEventId() == eventId);
    }

    public void sortByTimeStamp() {
        sort(Comparator.comparingLong(event -> event.getTimestamp().toMilliseconds()));
    }

    private static List<MessageEvent> reversed(Event[] events) {
        List<MessageEvent> list = new ArrayList<>();
        for (Event event : events) {
            list.add((MessageEvent) event);
        }
        Collections.reverse(list);
        return list;
    }
}
