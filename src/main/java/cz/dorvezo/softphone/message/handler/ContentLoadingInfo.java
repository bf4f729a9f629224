/*
 * Tracks a loading state per message event id, using one of four int constants. Updates are
 * package-private, and readers get a read-only view.
 */
package cz.dorvezo.softphone.message.handler;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContentLoadingInfo {

    public static final int LOADING = 0;
    public static final int FAILED = 1;
    public static final int CANCELLED = 2;
    public static final int COMPLETED = 3;
    private final Map<Long, Integer> mLoadingMap = new HashMap<>();

    /**
     * Replaces any earlier state for the same event.
     */
    void update(long eventId, @ContentLoadingState int state) {
        mLoadingMap.put(eventId, state);
    }

    void clear(long eventId) {
        mLoadingMap.remove(eventId);
    }

    void clear() {
        mLoadingMap.clear();
    }

    public Map<Long, Integer> getContentLoading() {
        // A read-only view backed by the live map, so later updates show through it.
        return Collections.unmodifiableMap(mLoadingMap);
    }

    public boolean hasInfo(long eventId) {
        return mLoadingMap.containsKey(eventId);
    }

    /**
     * Source-only IntDef, which lets lint restrict update's state argument to the four constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOADING, FAILED, CANCELLED, COMPLETED})
    public @interface ContentLoadingState {}
}
