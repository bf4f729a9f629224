/*
 * Keeps one Dispatcher per event class for a namespace. subscribe files a subscriber under its
 * class, unsubscribe removes it from every dispatcher and drops dispatchers left empty, and emit
 * finds dispatchers by instance matching. Every access to the map holds the holder's lock.
 */
package cz.dorvezo.commons.eventbus;

import android.os.Handler;

import cz.dorvezo.commons.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The subscribers of one namespace, by event class. */
final class SubscriberHolder {
    private final Map<Class<? extends Event>, Dispatcher<? extends Event>> mDispatchers = new HashMap<>();

    @SuppressWarnings("unchecked")
    synchronized <T extends Event> void subscribe(Class<T> eventClass, Handler handler, Subscriber<T> subscriber) {
        ((Dispatcher<T>) CollectionUtil.getPutIfAbsent(mDispatchers, eventClass, new Dispatcher<T>())).subscribe(handler, subscriber);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    synchronized void unsubscribe(Subscriber<? extends Event> subscriber) {
        for (Iterator<Dispatcher<? extends Event>> it = mDispatchers.values().iterator(); it.hasNext(); ) {
            Dispatcher dispatcher = it.next();
            dispatcher.unsubscribe(subscriber);
            // Emptied dispatchers are dropped so that isEmpty reports when the namespace has no
            // subscribers left.
            if (dispatcher.isEmpty())
                it.remove();
        }
    }

    /** Dispatches the event to the subscribers of its class and of its superclasses and interfaces. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void emit(Event event, Subscriber.EventOrigin origin) {
        // Matching dispatchers are collected under the lock but called after it is released, so
        // the lock is not held while subscribers run.
        List<Dispatcher> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Class<? extends Event>, Dispatcher<? extends Event>> e : mDispatchers.entrySet()) {
                // isInstance also matches supertypes: an event of class B that extends A reaches
                // the dispatchers keyed by B and by A.
                if (e.getKey().isInstance(event))
                    targets.add(e.getValue());
            }
        }
        for (Dispatcher dispatcher : targets)
            dispatcher.emit(event, origin);
    }

    synchronized boolean isEmpty() {
        return mDispatchers.isEmpty();
    }
}
