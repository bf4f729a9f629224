/*
 * Keeps one provider state per calendar type: package code fills the live map through getInternal,
 * and callers read a read-only view or the derived flags. isAllAvailable is true when at least one
 * provider is not LoggedOut and none is in Sync.
 */
package cz.dorvezo.softphone.chime.calendar.providers;

import cz.dorvezo.softphone.chime.calendar.data.CalendarType;
import cz.dorvezo.softphone.chime.calendar.data.ProviderState;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** POJO that tells latest state information about calendars */
public class CalendarsStateInfo {
    private Map<CalendarType, ProviderState> mStates = new HashMap<>();

    /**
     * Returns the live map itself, so changes made here show through the view that getStates
     * returns.
     */
    Map<CalendarType, ProviderState> getInternal() {
        return mStates;
    }

    public Map<CalendarType, ProviderState> getStates() {
        return Collections.unmodifiableMap(mStates);
    }

    public boolean isAnySync() {
        if(mStates.size() == 0) {
            return false;
        }
        for (ProviderState state :
                mStates.values()) {
            if (state == ProviderState.Sync) {
                return true;
            }
        }
        return false;
    }

    public boolean isAnyLoggedIn() {

        if(mStates.size() == 0) {
            return false;
        }

        for (ProviderState state :
                mStates.values()) {
            // Any state other than LoggedOut counts as logged in, Sync included.
            if (state != ProviderState.LoggedOut) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllAvailable() {
        return isAnyLoggedIn() && !isAnySync();
    }
}
