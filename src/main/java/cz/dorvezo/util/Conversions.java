/*
 * Converts between Android and Java value types: a Bitmap becomes a Drawable, and an InputStream
 * is read completely into a String. Both methods return null for null input, and the stream reader
 * also returns null for an empty stream or a read failure.
 */
package cz.dorvezo.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Location;
import cz.dorvezo.ali.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Conversions {
    private static final Log LOG = new Log(Conversions.class);

    @Nullable public static Drawable toDrawable(@Nullable Bitmap bitmap) {
        if (bitmap == null) return null;

        byte[] ninePatchChunk = bitmap.getNinePatchChunk();
        if (ninePatchChunk != null) {
            // A bitmap carrying nine-patch chunk data is wrapped as a stretchable
            // NinePatchDrawable with empty padding; plain bitmaps become a BitmapDrawable.
            return new NinePatchDrawable(AndroidUtil.getResources(), bitmap, ninePatchChunk, new Rect(), null);
        } else {
            return new BitmapDrawable(AndroidUtil.getResources(), bitmap);
        }
    }

    @Nullable
    public static String toString(@Nullable InputStream is) {
        if (is == null) return null;

        try {
            StringBuilder builder = new StringBuilder();
            String resp = null;

            BufferedReader bis = null;

            try {
                // The reader decodes with the platform default charset, and closing it in the
                // finally block also closes the caller's stream.
                bis = new BufferedReader(new InputStreamReader(is));

                String line = bis.readLine();

                // A stream with no lines gives null rather than an empty string.
                if(line == null) return null;

                builder.append(line);
                // Lines are joined with '\n' and the final line break is dropped, so "a\r\nb\n"
                // reads back as "a\nb".
                for (line = bis.readLine(); line != null; line = bis.readLine()) {
                    builder.append('\n').append(line);
                }

                resp = builder.toString();
            } finally {
                if(bis != null)
                    bis.close();
            }

            return resp;

        } catch(IOException e)
        {
            // Read or close failures are logged and reported to the caller as null.
            LOG.error(new Location().up(),e);
            return null;
        }
    }
}
