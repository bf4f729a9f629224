package cz.dorvezo.ali;

/** A place in the code (the caller of the constructor), for log messages. */
public class Location {
    private final StackTraceElement[] mStack;
    private int mIndex;

    public Location() {
        // Frame 0 is this constructor, so index 1 is its caller.
        mStack = new Throwable().getStackTrace();
        mIndex = 1;
    }

    /** Moves one frame up the stack, to the caller of the current place. */
    public Location up() {
        // Stops at the outermost frame instead of running past the end.
        if (mIndex < mStack.length - 1)
            mIndex++;
        return this;
    }

    @Override
    public String toString() {
        // The runtime may give an empty stack trace, which prints as "?".
        if (mIndex >= mStack.length)
            return "?";
        StackTraceElement e = mStack[mIndex];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }
}
