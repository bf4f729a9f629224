package cz.dorvezo.ali;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {
    /** Returns the first argument that is not null. */
    @SafeVarargs
    public static <T> T coalesce(T... values) {
        // Returns null when every value is null or none is given.
        for (T value : values) {
            if (value != null)
                return value;
        }
        return null;
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String readString(InputStream stream) throws IOException {
        // The stream is closed even when reading throws.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            // Decoding happens after the whole read, so multibyte characters split across buffers
            // stay whole.
            return out.toString("UTF-8");
        }
    }
}
