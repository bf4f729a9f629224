package cz.dorvezo.commons.eventbus;

import java.util.List;

/** Receives the events of type T it subscribed to. */
public interface Subscriber<T extends Event> {

    void onEvent(T event, EventOrigin origin);

    /** Where an event was emitted from (the stack trace in debug builds), for debugging. */
    final class EventOrigin {
        /**
         * Null or empty when no stack trace was captured.
         */
        private final List<StackTraceElement> mStackTrace;

        private EventOrigin(List<StackTraceElement> stackTrace) {
            mStackTrace = stackTrace;
        }

        public static EventOrigin create(List<StackTraceElement> stackTrace) {
            return new EventOrigin(stackTrace);
        }

        public List<StackTraceElement> getStackTrace() {
            return mStackTrace;
        }

        @Override
        public String toString() {
            // Prints only the top frame, or "unknown".
            return mStackTrace == null || mStackTrace.isEmpty() ? "unknown" : mStackTrace.get(0).toString();
        }
    }
}
