// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.mergeable;

/** Where a merged value comes from; a value from a higher priority origin is not overwritten by a lower one. */
public final class MergeableNodeAttributes {
    public final String origin;
    public final int priority;

    private MergeableNodeAttributes(String origin, int priority) {
        this.origin = origin;
        this.priority = priority;
    }

    /** Values the user set in the app's GUI. */
    public static MergeableNodeAttributes gui() {
        return new MergeableNodeAttributes("gui", 2);
    }

    static int priorityOf(String origin) {
        return "gui".equals(origin) ? 2 : origin == null ? 0 : 1;
    }
}
