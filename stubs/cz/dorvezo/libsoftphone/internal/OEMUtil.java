// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.internal;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Facts about the device maker's changes to Android that matter for calls. */
public final class OEMUtil {
    /** Makers whose Android builds restrict background work and call integration. */
    private static final List<String> MODIFYING = Arrays.asList("xiaomi", "huawei", "honor", "oppo", "vivo",
            "realme", "oneplus", "meizu", "asus", "letv");

    private OEMUtil() {
    }

    private static String maker() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    /** True when the device is made by that maker. */
    public static boolean hasPlatformModOEM(String oem) {
        return oem != null && maker().equals(oem.toLowerCase(Locale.ROOT));
    }

    public static boolean isDeviceWithModifications() {
        return MODIFYING.contains(maker());
    }

    /** Call integration on this device: 0 supported, 2 to be confirmed by the user on a modified device. */
    public static int considerCISupport() {
        return isDeviceWithModifications() ? 2 : 0;
    }
}
