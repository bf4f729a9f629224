/*
 * Rewrites a URI so that a double slash follows the scheme separator.
 */
package cz.dorvezo.util;

import android.net.Uri;

import androidx.annotation.Nullable;

public class ParsingUtil {
    public static Uri convertToRFC2396(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        String uriString = uri.toString();
        String scheme = uri.getScheme();

        if (scheme == null) {
            if (uriString.startsWith("://")) {
                return uri;
            } else if (uriString.startsWith("//")) {
                return Uri.parse(":" + uriString);
            } else {
                return Uri.parse("://" + uriString);
            }
        }

        if (!uriString.startsWith("//", scheme.length() + 1)) {
            return Uri.parse(scheme + "://" + uriString.substring(scheme.length() + 1));
        }
        return uri;
    }
}
