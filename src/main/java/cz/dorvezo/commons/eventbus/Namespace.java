package cz.dorvezo.commons.eventbus;

/** A scope of events; events emitted in a namespace reach its parents up to the global one (null parent). */
public class Namespace {
    private final String mName;
    private final Namespace mParent;

    public Namespace(String name, Namespace parent) {
        mName = name;
        mParent = parent;
    }

    public Namespace parent() {
        return mParent;
    }

    @Override
    public String toString() {
        // The full path: "calls" under "app" prints as "app/calls".
        return mParent == null ? mName : mParent + "/" + mName;
    }
}
