package cz.dorvezo.libsoftphone.data;

import cz.dorvezo.ali.JNI;

/**
 * Native code creates this object and fills its fields, so renaming or retyping a field breaks the
 * native lookup.
 */
public final class NatTraversalStatus {

    @JNI
    public String networkInterfaceName;

    /**
     * Set to TRUE if it has been detected the NAT is being used.
     */
    @JNI
    public boolean detectedNat;

    /**
     * Set to TRUE if it has been detected that Symmetric NAT is being used.
     */
    @JNI
    public boolean detectedSymmetricNat;

    /**
     * Deduced human friendly name of the type of NAT.
     */
    @JNI
    public String friendlyName;

    /**
     * Instantiated and filled in by native code.
     */
    @JNI
    public NatTraversalStatus() {}
}
