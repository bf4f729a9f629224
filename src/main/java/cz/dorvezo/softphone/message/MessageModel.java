/*
 * Keeps the message events of one conversation stream for a list view: mTotalCount mirrors how
 * many messages the store holds, while mEvents holds only the newest pages fetched so far. getItem
 * maps a list position onto the loaded events and fetches older pages of PAGING_LIMIT events until
 * the position is covered. Change notifications are posted to AndroidUtil.handler and either
 * reload everything or refetch each changed id, then tell the Listener whether to scroll. tearDown
 * clears the stream and listener, and posted work checks for that before touching the store.
 */
package cz.dorvezo.softphone.message;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.softphone.message.data.MessageEventList;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvx;

import java.util.LinkedHashSet;

public class MessageModel implements MessageDetailMvx.ConversationListModel {

    @FunctionalInterface
    public interface Listener {
        /**
         * doScroll is true when the view should scroll to the newest event, as after a first load
         * or when an inserted event ends up last.
         */
        void notifyEventListChanged(boolean doScroll);
    }

    private enum LoadingOption {OLDER, NEWER}

    private static final int PAGING_LIMIT = 25;
    private static final Log LOG = new Log(MessageModel.class);

    /**
     * Count reported by the store for the whole stream, which can exceed mEvents.size() while
     * older pages are not yet loaded.
     */
    private int mTotalCount;

    private final MessageEventList mEvents = new MessageEventList();

    private EventStream mEventStream;
    private Listener mListener;

    public MessageModel(EventStream eventStream, Listener listener) {
        mEventStream = eventStream;
        mListener = listener;
    }

    /**
     * Switches to another stream and refetches at once, so the count and loaded events never mix
     * two streams.
     */
    public void refreshStream(EventStream eventStream) {
        mEventStream = eventStream;
        reloadEvents();
    }

    public void tearDown() {
        mEventStream = null;
        mListener = null;
    }

    public void onEventsChanged(ChangedEvents events) {
        ChangedEventsInfo eventsInfo = new ChangedEventsInfo();
        eventsInfo.add(events);
        handleEventsChanged(eventsInfo);
    }

    private void handleEventsChanged(final ChangedEventsInfo eventsInfo) {
        // Work runs later on the handler, so a tearDown in between leaves mEventStream null and
        // the update is dropped.
        AndroidUtil.handler.post(() -> {
            if (mEventStream == null) {
                return;
            }
            // A bulk change carries no ids, so only a full reload can bring the list back in line
            // with the store.
            if (eventsInfo.many) {
                reloadEvents();
            } else if (eventsInfo.hasChanges()) {
                updateModifiedEvents(eventsInfo);
            }
        });
    }

    public void loadOlderEvents() {
        if (moreEventsAvailable()) {
            loadMoreEvents(LoadingOption.OLDER);
        }
    }

    private boolean moreEventsAvailable() {
        // Older events remain in the store while the total is above the loaded count, e.g. total
        // 60 with 25 loaded.
        return mTotalCount > mEvents.size();
    }

    private void loadMoreEvents(LoadingOption option) {
        final EventQuery query = getQuery();
        final EventPaging paging = new EventPaging();
        paging.order = 1;
        paging.limit = PAGING_LIMIT;
        if (LoadingOption.NEWER.equals(option)) {
            paging.after = mEvents.getLast();
        } else {
            // Older pages are anchored on the first loaded event and newer pages on the last, so
            // mEvents must not be empty here.
            paging.before = mEvents.get(0);
        }
        final EventFetchResult result = Instance.Events.fetch(query, paging);
        // A zero total leaves mEvents untouched.
        if (result.totalCount == 0) {
            return;
        }

        if (LoadingOption.NEWER.equals(option)) {
            mEvents.appendReversed(result.events);
        } else {
            mEvents.prependReversed(result.events);
        }
    }

    private void updateModifiedEvents(ChangedEventsInfo eventsInfo) {
        Long[] eventIds = eventsInfo.getChangedEventIds();
        boolean forceScrollToLyAppendedEvent = false;
        for (Long eventId : eventIds) {
            final EventQuery query = getQuery();
            query.eventIds = new Long[]{eventId};
            final EventFetchResult fetchResult = Instance.Events.fetch(query);
            if (fetchResult.events.length > 0) {
                // Updated or inserted an event
                for (Event event : fetchResult.events) {
                    final MessageEvent messageEvent = (MessageEvent) event;
                    // A return value of 0 from insertOrUpdate is taken as a new event, which also
                    // raises the total so positions stay aligned.
                    final boolean isEventInserted = mEvents.insertOrUpdate(messageEvent) == 0;
                    if (isEventInserted) {
                        mTotalCount++;
                        // Compared by reference before sorting and reassigned for each insert, so
                        // the last inserted event decides whether the view scrolls.
                        forceScrollToLyAppendedEvent = mEvents.getLast() == event;
                    }
                }
            } else {
                // Removed an event
                final boolean isEventRemoved = mEvents.removeEventWithId(eventId);
                if (isEventRemoved) {
                    mTotalCount--;
                }
            }
        }

        // Sorting after all ids are processed puts inserted events back into timestamp order
        // before the view is told.
        mEvents.sortByTimeStamp();
        notifyEventsListChanged(forceScrollToLyAppendedEvent);
    }

    public void reloadEvents() {
        // Captured before refetching, so a list that was empty and now has events asks the view to
        // scroll, e.g. 0 before and 10 after gives doScroll true.
        final boolean isEmpty = mTotalCount == 0;
        final EventQuery query = getQuery();
        EventFetchResult res = Instance.Events.fetch(query);
        mTotalCount = res.totalCount;

        // Empty before and after means nothing changed, so the listener is not called.
        if (isEmpty && mTotalCount == 0) {
            return;
        }

        if (mTotalCount == 0) {
            mEvents.clear();
        } else {
            final EventPaging paging = new EventPaging();
            paging.order = 1;
            paging.limit = PAGING_LIMIT;
            final EventFetchResult fetchResult = Instance.Events.fetch(query, paging);
            // Only the newest PAGING_LIMIT events are loaded again; older ones come back through
            // getItem as the list is scrolled.
            mEvents.reloadFromDescending(fetchResult.events);
        }

        notifyEventsListChanged(isEmpty);
    }

    private void notifyEventsListChanged(boolean isNewEventAppended) {
        if (mListener != null) {
            mListener.notifyEventListChanged(isNewEventAppended);
        }
    }

    private EventQuery getQuery() {
        EventQuery query = new EventQuery();
        // Reads mEventStream.key, so this must not run after tearDown has cleared the stream.
        query.streamKey = mEventStream.key;
        query.hidden = false;
        query.eventType = MessageEvent.class;
        return query;
    }

    @Override
    public MessageEvent getItem(int position) {
        int count = mTotalCount;
        int iPosition = position;
        // Older pages are loaded until the requested position is among the loaded events
        while (true) {
            int loadedSize = mEvents.size();
            // Positions below unloadedSize belong to older events not yet fetched; e.g. total 60
            // and 25 loaded gives 35, so position 40 is mEvents.get(5).
            int unloadedSize = count - loadedSize;
            if (iPosition >= unloadedSize) {
                return mEvents.get(iPosition - unloadedSize);
            } else {
                loadOlderEvents();
                // No growth means the store had nothing older than the count promised, so a reload
                // is queued and the first loaded event stands in for the position.
                if (mEvents.size() == loadedSize) {
                    // the store holds no older events, so the total is stale: it is read again
                    AndroidUtil.handler.post(() -> {
                        if (mEventStream != null) {
                            reloadEvents();
                        }
                    });
                    return mEvents.get(0);
                }
                // The total can change while older pages load, so the offset is worked out again
                // from the new total.
                count = mTotalCount;
                iPosition = position;
            }
        }
    }

    @Override
    public MessageEvent getLastOutgoingItem() {
        // Walks from the newest position down, loading older pages through getItem as needed, and
        // returns the first event whose direction is 2, or null after position 0.
        for (int i = mTotalCount - 1; i >= 0; --i) {
            MessageEvent event = getItem(i);
            if (event.getDirection() == 2) {
                return event;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mTotalCount;
    }

    @Override
    public int getUnreadCount() {
        return mEventStream.getUnreadCount();
    }

    /**
     * Merges change notifications: ids are kept once each in arrival order, and once a bulk change
     * is seen the ids are dropped and later adds are ignored.
     */
    private class ChangedEventsInfo {
        public boolean many;
        private final LinkedHashSet<Long> mChangedEvents = new LinkedHashSet<>();

        public void add(ChangedEvents changedEvents) {
            if (many) return;

            if (changedEvents.many) {
                many = true;
                mChangedEvents.clear();
            } else {
                for (long eventId : changedEvents.eventIds) {
                    mChangedEvents.add(eventId);
                }
            }
        }

        public void clear() {
            many = false;
            mChangedEvents.clear();
        }

        public boolean hasChanges() {
            return many || !mChangedEvents.isEmpty();
        }

        public Long[] getChangedEventIds() {
            return mChangedEvents.toArray(new Long[0]);
        }
    }
}
