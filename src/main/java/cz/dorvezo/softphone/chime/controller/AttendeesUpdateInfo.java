/*
 * Carries the attendee identifiers touched by one update, kept in four sets (changed, added,
 * removed, pinned) and tagged with an Update kind. Package code fills the sets through the
 * setters, and consumers check them with the has methods and read them with the get methods. Each
 * getter returns a read-only view of the live set, so later setter calls show through views
 * already handed out.
 */
package cz.dorvezo.softphone.chime.controller;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** POJO that tells latest state information about attendees */
public class AttendeesUpdateInfo {
    private Set<String> changedSet = new HashSet<>();
    private Set<String> addedSet = new HashSet<>();
    private Set<String> removedSet = new HashSet<>();
    private Set<String> pinnedSet = new HashSet<>();
    private Update updateType;

    public enum Update {
        ATTENDEE,
        VIDEO_STATE
    }

    /**
     * The update kind is stored as given and is not checked for null.
     */
    public AttendeesUpdateInfo(Update updateType) {
        this.updateType = updateType;
    }

    public Update getUpdateType() {
        return updateType;
    }

    /**
     * Adds to the set rather than replacing it, so repeated calls accumulate, and an identifier
     * passed twice is kept once.
     */
    void setChanged(Set<String> attendees) {
        this.changedSet.addAll(attendees);
    }

    void setAdded(Set<String> attendees) {
        this.addedSet.addAll(attendees);
    }

    void setRemoved(Set<String> attendees) {
        this.removedSet.addAll(attendees);
    }

    void setPinned(Set<String> attendees) {
        this.pinnedSet.addAll(attendees);
    }

    public boolean hasChanged() {
        return !changedSet.isEmpty();
    }
    public boolean hasAdded() {
        return !addedSet.isEmpty();
    }
    public boolean hasRemoved() { return !removedSet.isEmpty(); }
    public boolean hasPinned() {
        return !pinnedSet.isEmpty();
    }

    public Set<String> getChanged() {
        return Collections.unmodifiableSet(changedSet);
    }
    public Set<String> getAdded() {
        return Collections.unmodifiableSet(addedSet);
    }
    public Set<String> getRemoved() { return Collections.unmodifiableSet(removedSet); }
    public Set<String> getPinned() {
        return Collections.unmodifiableSet(pinnedSet);
    }
}
