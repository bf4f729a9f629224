// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone;

import android.os.Build;

/** Facts about the SDK build. */
public final class SDK {
    /** The CPU architecture the library runs on. */
    public static final String cpuVersion = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "unknown";
    /** Build id of the SDK. */
    public static final String build = "java-stand-in";
    public static final boolean debug = false;

    private SDK() {
    }
}
