// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventStream {
    public String key;

    final List<StreamParty> mParties = new ArrayList<>();
    final Map<String, String> mAttributes = new HashMap<>();
    Timestamp mLastSeen;

    public EventStream() {
    }

    public EventStream(String key) {
        this.key = key;
    }

    /** Loads the stored stream with the given key, null when there is none. */
    public static EventStream load(String key) {
        return EventStore.loadStream(key);
    }

    public int getStreamPartyCount() {
        return mParties.size();
    }

    public StreamParty getStreamParty(int index) {
        return mParties.get(index);
    }

    public void addStreamParty(StreamParty party) {
        mParties.add(party);
    }

    public boolean isGroupStream() {
        int others = 0;
        for (StreamParty party : mParties) {
            if (!party.hasAttribute("isMe"))
                others++;
        }
        return others > 1;
    }

    public String getAttribute(String name) {
        return mAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        if (value == null)
            mAttributes.remove(name);
        else
            mAttributes.put(name, value);
    }

    /** Count of the stream's incoming messages newer than the last time the stream was seen. */
    public int getUnreadCount() {
        return EventStore.countUnread(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventStream && key != null && key.equals(((EventStream) o).key);
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
