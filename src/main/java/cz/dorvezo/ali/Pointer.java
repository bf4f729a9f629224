package cz.dorvezo.ali;

/** Base of the objects that were backed by a native peer; the peer is now the Java object itself. */
public abstract class Pointer {
    @JNI
    protected long mPointer;
}
