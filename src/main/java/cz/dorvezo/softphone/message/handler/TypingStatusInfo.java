package cz.dorvezo.softphone.message.handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Typing flags per stream key. getTyping returns null for a stream that was never set.
 */
public class TypingStatusInfo {
    private Map<String, Boolean> mTypingStatusMap = new HashMap<>();

    void setTyping(String streamKey, boolean status) {
        mTypingStatusMap.put(streamKey, status);
    }

    public Boolean getTyping(String streamKey) {
        return mTypingStatusMap.get(streamKey);
    }

    /**
     * Whether a typing status was set for this stream
     * via {@link #setTyping(String, boolean)} and not cleared since
     */
    public boolean isActive(String streamKey) {
        return mTypingStatusMap.containsKey(streamKey);
    }

    /**
     * Keys are kept but set to false, so isActive stays true until clearInactive runs. Only
     * existing keys are updated, which does not change the map's structure during iteration.
     */
    void reset() {
        for (String streamKey : mTypingStatusMap.keySet()) {
            mTypingStatusMap.put(streamKey, false);
        }
    }

    /**
     * Clean the map of inactive entries
     */
    void clearInactive() {
        // Drops every false entry. Right after reset, this empties the map.
        final Iterator<Boolean> iterator = mTypingStatusMap.values().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next())
                iterator.remove();
        }
    }

}
