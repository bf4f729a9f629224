/*
 * Holds one group of call events with the latest at index 0, and passes between screens as its
 * event ids only. Reading from a Parcel reloads those ids from Instance.Events, so events that no
 * longer load as CallEvent drop out. The remote party is resolved lazily from the first remote
 * user of the latest event. updateLatestEvent decides which new events join the group at its head.
 */
package cz.dorvezo.softphone.history;

import android.os.Parcel;
import android.os.Parcelable;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.util.DateTimeUtils;

import java.util.ArrayList;

/**
 * Consecutive calls with one remote party in one direction on one day, latest first.
 */
public class HistoryGroup extends ArrayList<CallEvent> implements Parcelable {
    private StreamParty mStreamParty;

    public HistoryGroup() {
    }

    protected HistoryGroup(Parcel in) {
        long[] ids = in.createLongArray();
        if (ids != null && ids.length > 0) {
            for (Event event : Instance.Events.load(ids)) {
                if (event instanceof CallEvent) {
                    add((CallEvent) event);
                }
            }
        }
    }

    public StreamParty getStreamParty() {
        if (mStreamParty == null) {
            updateGroupInfo();
        }
        return mStreamParty;
    }

    /** Resolves the remote party again, e.g. after the contacts changed. */
    public void updateGroupInfo() {
        // An empty group, or a latest call with no remote user, gets a blank party instead of
        // null, so getStreamParty does not try to resolve it again on each call.
        if (isEmpty() || get(0).getRemoteUserCount() == 0) {
            mStreamParty = new StreamParty();
            return;
        }
        mStreamParty = get(0).getRemoteUser(0).toStreamParty();
        mStreamParty.match(get(0).getAccountId());
    }

    public int getDirection() {
        return isEmpty() ? 0 : get(0).getDirection();
    }

    public boolean isHasRecording() {
        for (CallEvent event : this) {
            if (event.hasRecording()) {
                return true;
            }
        }
        return false;
    }

    public CallEvent get(long eventId) {
        for (CallEvent event : this) {
            if (event.getEventId() == eventId) {
                return event;
            }
        }
        return null;
    }

    /** Reloads the event from the store. */
    public void update(long eventId) {
        // The store is read once; every entry with this id is replaced, and nothing changes if the
        // load returns no CallEvent.
        Event[] events = Instance.Events.load(new long[]{eventId});
        for (int i = 0; i < size(); i++) {
            if (get(i).getEventId() == eventId && events.length > 0 && events[0] instanceof CallEvent) {
                set(i, (CallEvent) events[0]);
            }
        }
    }

    /**
     * Puts a new or changed event into the group when it belongs there.
     *
     * @return false if the event is not one of this group's calls
     */
    public boolean updateLatestEvent(CallEvent event) {
        // An event already in the group is replaced in place, whatever its fields now say.
        for (int i = 0; i < size(); i++) {
            if (get(i).getEventId() == event.getEventId()) {
                set(i, event);
                return true;
            }
        }
        if (isEmpty() || event.getRemoteUserCount() == 0 || get(0).getRemoteUserCount() == 0) {
            return false;
        }
        CallEvent latest = get(0);
        String uri = event.getRemoteUser(0).getTransportUri();
        // A new event joins at the head only under four conditions. Its first remote transport URI
        // must match the latest one, ignoring case. It must have the same direction, fall on the
        // same day, and not be older. After an outgoing call at 10:00, one at 10:05 is added and
        // one at 09:55 is refused.
        if (uri != null && uri.equalsIgnoreCase(latest.getRemoteUser(0).getTransportUri())
                && event.getDirection() == latest.getDirection()
                && DateTimeUtils.isSameDay(event.getTimestamp().toDate(), latest.getTimestamp().toDate())
                && event.getTimestamp().toMilliseconds() >= latest.getTimestamp().toMilliseconds()) {
            add(0, event);
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long[] ids = new long[size()];
        for (int i = 0; i < size(); i++) {
            ids[i] = get(i).getEventId();
        }
        // Only ids are written; createFromParcel rebuilds the events from the store, and the party
        // is resolved again on the other side.
        dest.writeLongArray(ids);
    }

    public static final Creator<HistoryGroup> CREATOR = new Creator<HistoryGroup>() {
        @Override
        public HistoryGroup createFromParcel(Parcel in) {
            return new HistoryGroup(in);
        }

        @Override
        public HistoryGroup[] newArray(int size) {
            return new HistoryGroup[size];
        }
    };
}
