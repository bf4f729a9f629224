package cz.dorvezo.commons.eventbus;

import android.os.Handler;

import cz.dorvezo.commons.util.CollectionUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @param <T> Event type for a subscriber
 */
final class Dispatcher<T extends Event> {

    // Fields
    /**
     * Subscribers that are stored internally
     */
    private final Map<Handler, Set<Subscriber<T>>> mSubscribers = new HashMap<>();

    // Methods
    /**
     * Add a new subscriber that is possibly handling events asynchronously using passed handler.
     * Note that when "null" handler is given, then subscriber is dispatched synchronously.
     * @param handler Handler to use - may be null
     * @param subscriber Subscriber to add
     */
    void subscribe(Handler handler, Subscriber<T> subscriber) {
        // A null handler is a valid HashMap key and groups every synchronous subscriber under it.
        // Because the value is a set, adding the same subscriber twice with one handler stores it
        // once. Adding it with two different handlers stores it twice, and it is then called once
        // per handler.
        CollectionUtil.getPutIfAbsent(mSubscribers, handler, new HashSet<Subscriber<T>>()).add(subscriber);
    }

    /**
     * Remove subscriber from this dispatcher - handlers are removed if no subscriber uses them.
     * @param subscriber Subscriber to remove
     */
    void unsubscribe(Subscriber<T> subscriber) {
        // The explicit iterator lets an emptied handler entry be removed mid-loop without a
        // ConcurrentModificationException. The subscriber is removed from every handler group it
        // appears in.
        for (Iterator<Map.Entry<Handler, Set<Subscriber<T>>>> iterator = mSubscribers.entrySet().iterator(); iterator.hasNext(); ) {
            final Set<Subscriber<T>> subscribers = iterator.next().getValue();
            // A handler entry is dropped only when this call emptied its set, so the map never
            // keeps empty sets.
            if (subscribers.remove(subscriber) && subscribers.isEmpty()) {
                iterator.remove();
            }
        }
    }

    /**
     * Check whether the subscriber is already in the dispatcher
     * @param subscriber Subscriber to check
     * @param <R> Type of the check
     * @return true if subscriber is in dispatcher, false otherwise
     */
    <R extends Event> boolean contains(Subscriber<R> subscriber) {
        // Membership goes by equals, so the type argument R plays no part in the match.
        for (Set<Subscriber<T>> subscribers : mSubscribers.values()) {
            if (subscribers.contains(subscriber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Send the event using this dispatcher
     * @param event Event to dispatch
     * @param origin Information about event origin for debug purposes
     */
    void emit(T event, Subscriber.EventOrigin origin) {
        for (Map.Entry<Handler, Set<Subscriber<T>>> entry : mSubscribers.entrySet()) {
            // A copy is taken at emit time, so a posted delivery uses the subscribers present now.
            // Changes to the live set before the handler runs do not affect it.
            final Set<Subscriber<T>> subscribers = new HashSet<>(entry.getValue());
            final Handler handler = entry.getKey();
            if (handler != null) {
                // One post per handler carries all of its subscribers. The order within that post
                // follows the HashSet and is unspecified.
                handler.post(() -> {
                    for (Subscriber<T> s : subscribers) {
                        s.onEvent(event, origin);
                    }
                });
            }
            else {
                // With a null handler, subscribers run inline on the emitting thread before emit
                // returns.
                for (Subscriber<T> s : subscribers) {
                    s.onEvent(event, origin);
                }
            }
        }
    }

    /**
     * Check whether dispatcher has no more attached subscribers.
     * @return true if dispatcher has no attached subscribers, false otherwise
     */
    boolean isEmpty() {
        return mSubscribers.isEmpty();
    }

}
