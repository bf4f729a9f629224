package cz.dorvezo.commons.eventbus;

import android.os.Handler;
import android.os.Looper;

import cz.dorvezo.commons.Disposable;
import cz.dorvezo.commons.util.AssertUtil;
import cz.dorvezo.commons.util.CollectionUtil;
import cz.dorvezo.commons.util.ThreadUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Every access to the holders is synchronized on this instance. The null namespace key stands for
 * the global namespace.
 */
public final class EventBus {

    // Fields
    /**
     * Subscriber holders for namespaces - user namespaces or global namespace
     */
    private final Map<Namespace, SubscriberHolder> mHolders = new HashMap<>();

    // Methods
    /**
     * Register subscriber to event bus globally with the same thread as generator
     * @param eventClass Which event type we are interested in
     * @param subscriber Subscriber to register
     * @return Disposable to unregister subscriber manually
     */
    public <T extends Event> Disposable subscribe(Class<T> eventClass, Subscriber<T> subscriber) {
        // A null namespace selects the global holder, and a null handler means delivery is
        // synchronous on the emitting thread.
        return subscribeReal(null, eventClass, null, subscriber);
    }

    /**
     * Register subscriber to event bus bound to specific namespace with the same thread as generator
     * @param namespace Namespace to bind subscriber is bound to
     * @param eventClass Which event type we are interested in
     * @param subscriber Subscriber to register
     * @return Disposable to unregister subscriber manually
     */
    public <T extends Event> Disposable subscribe(Namespace namespace, Class<T> eventClass, Subscriber<T> subscriber) {
        Objects.requireNonNull(namespace, "namespace is null");
        return subscribeReal(namespace, eventClass, null, subscriber);
    }

    /**
     * Register subscriber to event bus globally that is calleda asynchronously.
     * Handler is created automatically using current looper.
     * @param eventClass Which event type we are interested in
     * @param subscriber Subscriber to register
     * @return Disposable to unregister subscriber manually
     */
    public <T extends Event> Disposable subscribeAsync(Class<T> eventClass, Subscriber<T> subscriber) {
        // The calling thread needs a Looper. The subscriber then runs on that thread, whichever
        // thread emits.
        final Looper looper = Looper.myLooper();
        return subscribeAsync(eventClass, new Handler(looper), subscriber);
    }

    /**
     * Register subscriber to event bus bound to specific namespace that is called asynchronously.
     * Handler is created automatically using current looper.
     * @param namespace Namespace to bind subscriber is bound to
     * @param eventClass Which event type we are interested in
     * @param subscriber Subscriber to register
     * @return Disposable to unregister subscriber manually
     */
    public <T extends Event> Disposable subscribeAsync(Namespace namespace, Class<T> eventClass, Subscriber<T> subscriber) {
        final Looper looper = Looper.myLooper();
        return subscribeAsync(namespace, eventClass, new Handler(looper), subscriber);
    }

    /**
     * Register subscriber to event bus globally that is calleda asynchronously.
     * @param eventClass Which event type we are interested in
     * @param handler Handler to use for asynchronous invocation
     * @param subscriber Subscriber to register
     * @return Disposable to unregister subscriber manually
     */
    public <T extends Event> Disposable subscribeAsync(Class<T> eventClass, Handler handler, Subscriber<T> subscriber) {
        Objects.requireNonNull(handler, "handler is null");
        return subscribeReal(null, eventClass, handler, subscriber);
    }

    /**
     * Register subscriber to event bus bound to specific namespace that is called asynchronously.
     * @param namespace Namespace to bind subscriber is bound to
     * @param eventClass Which event type we are interested in
     * @param handler Handler to use for asynchronous invocation
     * @param subscriber Subscriber to register
     * @return Disposable to unregister subscriber manually
     */
    public <T extends Event> Disposable subscribeAsync(Namespace namespace, Class<T> eventClass, Handler handler, Subscriber<T> subscriber) {
        Objects.requireNonNull(namespace, "namespace is null");
        Objects.requireNonNull(handler, "handler is null");
        return subscribeReal(namespace, eventClass, handler, subscriber);
    }

    /**
     * Emit an event to global namespace
     * @param event Event to emit
     */
    public void emit(Event event) {
        // With both namespaces null, the loop stops after the first step, so only global
        // subscribers are notified.
        emitReal(null, null, event);
    }

    /**
     * Emit an event to provided namespace passing subscribers until global namespace (also emitted)
     * @param namespace Namespace to emit event in
     * @param event Event to emit
     */
    public void emit(Namespace namespace, Event event) {
        Objects.requireNonNull(namespace, "namespace is null");
        // A null stop namespace walks the parent chain up to and including the global namespace.
        emitReal(namespace, null, event);
    }

    /**
     * Emit an event to namespace that can pass event beyond provided namespace
     * @param namespace Namespace to start event propagation (namespace that can be a child of stop namespace)
     * @param stopNamespace Namespace that should be last that should be notified about event (it has to be parent of namespace or null for global namespace)
     * @param event Event to emit
     */
    public void emit(Namespace namespace, Namespace stopNamespace, Event event) {
        Objects.requireNonNull(namespace, "namespace is null");
        Objects.requireNonNull(stopNamespace, "stopNamespace is null");
        emitReal(namespace, stopNamespace, event);
    }

    /**
     * Emit event to provided namespaces - note that namespaces should all be in parent chain, otherwise the event
     * is emitted up to the global namespace and an error is raised in debug builds
     * @param namespace Namespace to emit
     * @param stopNamespace Last namespace to emit
     * @param event Event to emit
     */
    private synchronized void emitReal(Namespace namespace, Namespace stopNamespace, Event event) {
        Objects.requireNonNull(event, "event is null");
        // A trace is captured only in debug builds, otherwise null is passed. Ignoring 1 frame
        // drops getCurrentStackTrace and emitReal, so the trace starts at the public emit
        // overload.
        final Subscriber.EventOrigin origin = Subscriber.EventOrigin.create(AssertUtil.isDebug() ? ThreadUtil.getCurrentStackTrace(1) : null);
        final Set<Namespace> emittedSet = new HashSet<>();
        for ( ; ; ) {
            // Namespaces already visited are remembered. In release builds a cycle ends the walk
            // after each namespace has been notified once.
            if (emittedSet.contains(namespace)) {
                final String nsName = namespace.toString();
                AssertUtil.throwDebug(() -> new RuntimeException("Namespace " + nsName + " has cyclic dependency"));
                break;
            }
            // The global holder is stored under the null key. Namespaces without subscribers have
            // no holder.
            final SubscriberHolder holder = mHolders.get(namespace);
            if (holder != null) {
                holder.emit(event, origin);
            }
            // This is a reference comparison, and the stop namespace itself is notified before the
            // walk ends.
            if (namespace == stopNamespace) {
                break;
            }
            // The global level was passed without meeting the stop namespace. In release builds
            // the event has already reached every namespace up to global.
            if (namespace == null) {
                AssertUtil.throwDebug(() -> new IllegalArgumentException("Stop namespace is not in parent chain of namespace"));
                break;
            }
            // A namespace is marked only after it has been notified, so the cycle check runs
            // before a second delivery.
            emittedSet.add(namespace);
            namespace = namespace.parent();
        }
    }

    /**
     * Perform subscribe operation with all inputs validated
     * @param namespace Optional namespace to bind subscription to (may be null to use global namespace)
     * @param eventClass Which event type we are interested in
     * @param handler Optional handler to use for asynchronous subscription (may be null - for synchronous subscriber)
     * @param subscriber Subscriber to register
     * @return Disposable to unregister subscriber manually
     */
    private synchronized <T extends Event> Disposable subscribeReal(Namespace namespace, Class<T> eventClass, Handler handler, Subscriber<T> subscriber) {
        Objects.requireNonNull(eventClass, "eventClass is null");
        Objects.requireNonNull(subscriber, "subscriber is null");
        // A holder is created on first subscription to its namespace.
        CollectionUtil.getPutIfAbsent(mHolders, namespace, new SubscriberHolder()).subscribe(eventClass, handler, subscriber);
        // The disposable captures the namespace, so disposing it removes the subscriber from that
        // namespace's holder only.
        return Disposable.fromRunnable(() -> unsubscribe(namespace, subscriber));
    }

    /**
     * Remove subscriber from current namespace
     * @param namespace Namespace where subscriber is bound to
     * @param subscriber Subscriber to remove
     */
    private synchronized void unsubscribe(Namespace namespace, Subscriber<? extends Event> subscriber) {
        // An empty holder is dropped, so mHolders keeps only namespaces that still have
        // subscribers.
        SubscriberHolder holder = mHolders.get(namespace);
        holder.unsubscribe(subscriber);
        if (holder.isEmpty()) {
            mHolders.remove(namespace);
        }
    }

}
