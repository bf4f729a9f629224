// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.event;

import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Event {
    /** Values that live with this object only and are never stored. */
    public final Map<String, Object> transients = new HashMap<>();

    long mEventId = -1;
    String mAccountId;
    int mDirection;
    int mResult;
    Timestamp mTimestamp = Timestamp.now();
    EventStream mStream;
    final List<RemoteUser> mRemoteUsers = new ArrayList<>();
    final Map<String, String> mAttributes = new HashMap<>();

    public long getEventId() {
        return mEventId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccount(String accountId) {
        mAccountId = accountId;
    }

    /** The title of the event's account. */
    public String getAccountName() {
        AccountXml account = mAccountId == null ? null : Instance.Registration.getAccount(mAccountId);
        return account != null ? account.getString("title") : null;
    }

    /** 1 incoming, 2 outgoing. */
    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public int getResult() {
        return mResult;
    }

    public Timestamp getTimestamp() {
        return mTimestamp;
    }

    public EventStream getStream() {
        return mStream;
    }

    public void setStream(EventStream stream) {
        mStream = stream;
    }

    public String getStreamKey() {
        return mStream != null ? mStream.key : null;
    }

    public int getRemoteUserCount() {
        return mRemoteUsers.size();
    }

    public RemoteUser getRemoteUser(int index) {
        return index >= 0 && index < mRemoteUsers.size() ? mRemoteUsers.get(index) : null;
    }

    public RemoteUser getRemoteUser() {
        return getRemoteUser(0);
    }

    public void addRemoteUser(RemoteUser user) {
        mRemoteUsers.add(user);
    }

    public void clearRemoteUsers() {
        mRemoteUsers.clear();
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

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mEventId + ", " + getStreamKey() + ")";
    }
}
