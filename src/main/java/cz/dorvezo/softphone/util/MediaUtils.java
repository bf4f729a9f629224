/*
 * Helpers for media attachments: working out a MIME type from a uri, decoding a uri into a bitmap,
 * naming new media files, shrinking an image file in place, and choosing placeholder icons.
 * compressImageFile builds on getBitmap and writes back through the file storage manager only when
 * it changed something. getAttachmentPlaceholder builds on getMediaPlaceHolder. Reading goes
 * through the content resolver of the context from AndroidUtil.
 */
package cz.dorvezo.softphone.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.theme.Theme;
import cz.dorvezo.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class MediaUtils {
    private static final Log LOG = new Log(MediaUtils.class);

    /** Edge of locally generated attachment previews, in pixels. */
    public static final int LOCAL_PREVIEW_DIM = 320;

    /**
     * Static helpers only, so no instances are made.
     */
    private MediaUtils() {
    }

    /**
     * Content uris ask the resolver first. Otherwise, or when the resolver knows no type, the type
     * comes from the extension. Returns null for a null uri or when no extension can be found.
     */
    public static String getMimeType(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = AndroidUtil.getContext().getContentResolver().getType(uri);
            if (type != null) {
                return type;
            }
        }
        // The platform helper can come back empty for some paths, so the last dot of the decoded
        // path is tried next.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (TextUtils.isEmpty(extension)) {
            String path = uri.getPath();
            // The last dot anywhere in the path counts. "/a.b/c" gives index 2 and extension
            // "b/c", which the map does not know, so the result is null.
            int dot = path == null ? -1 : path.lastIndexOf('.');
            extension = dot < 0 ? null : path.substring(dot + 1);
        }
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // Lowercased so that "Photo.JPG" is looked up as "jpg".
        extension = extension.toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Fills in opus and ogg files only when the platform map has no type for them.
        if (type == null && ("opus".equals(extension) || "ogg".equals(extension))) {
            type = "audio/ogg";
        }
        return type;
    }

    public static Bitmap getBitmap(Uri uri) {
        // Returns null when the resolver gives no stream or the data does not decode. The stream
        // is closed by the try block.
        try (InputStream in = AndroidUtil.getContext().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            LOG.error("Cannot read image %s", uri);
            return null;
        }
    }

    /** A name like IMG_20240131_235959.jpg for a new media file. */
    public static String generateFileName(MediaType mediaType, String extension) {
        // Unknown and future media types fall back to the FILE prefix.
        String prefix;
        switch (mediaType) {
            case IMAGE:
                prefix = "IMG";
                break;
            case VIDEO:
                prefix = "VID";
                break;
            case AUDIO:
                prefix = "AUD";
                break;
            default:
                prefix = "FILE";
        }
        // Local time to the second, so two names of the same type made within one second are
        // equal. Locale.ROOT keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        return prefix + "_" + time + "." + extension;
    }

    public static String generateRandomFileName(String extension) {
        // A null or empty extension gives a bare UUID with no trailing dot.
        return UUID.randomUUID().toString() + (TextUtils.isEmpty(extension) ? "" : "." + extension);
    }

    /**
     * Scales the image down to the resolution (longer edge, px) and re-compresses it as JPEG
     * until it fits the size limit (KB); 0 means no limit.
     */
    public static void compressImageFile(Uri uri, int fileSizeLimitKb, int resolution) throws IOException {
        // The whole image is decoded into memory before any scaling.
        Bitmap bitmap = getBitmap(uri);
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scales only for a positive resolution smaller than the longer edge. For example,
        // 4000x3000 with resolution 1600 gives ratio 0.4 and a result of 1600x1200.
        boolean scaled = resolution > 0 && longer > resolution;
        if (scaled) {
            float ratio = (float) resolution / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                    Math.round(bitmap.getHeight() * ratio), true);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality steps through 95, 80, 65, 50, 35, 20, 5. At 5 the loop stops because 5 is not
        // above 10, so an image may still end up over the limit. Size is counted in whole KB:
        // 102,900 bytes is 100 KB, which does not exceed a limit of 100.
        int quality = 95;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (fileSizeLimitKb > 0 && bos.size() / 1024 > fileSizeLimitKb && quality > 10) {
            quality -= 15;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // An image that was not scaled and fit at 95 is left untouched, even if it is not a JPEG.
        // In every other case the file is overwritten with JPEG bytes, whatever its original
        // format.
        if (!scaled && quality == 95) {
            return;
        }
        // The file is rewritten in place at the same uri. A null stream is reported as an
        // IOException.
        try (OutputStream out = FileStorageManager.get().getOutputStream(uri)) {
            if (out == null) {
                throw new IOException("Cannot write " + uri);
            }
            bos.writeTo(out);
        }
    }

    public static Drawable getMediaPlaceHolder(boolean isImage) {
        // Images get the bundled placeholder and videos get the theme's camera icon.
        return isImage ? AndroidUtil.getDrawable(R.drawable.image_placeholder) : Theme.getDrawable("@attachment_camera");
    }

    /**
     * The icon of an attachment without a preview, tinted with the color if given.
     */
    public static Drawable getAttachmentPlaceholder(EventAttachment attachment, @Nullable Integer color, int scale) {
        Drawable drawable;
        // Images and videos are told apart by the attachment's flags, and audio by its content
        // type. Anything else gets the generic file icon.
        if (attachment.isImage() || attachment.isVideo()) {
            drawable = getMediaPlaceHolder(attachment.isImage());
        } else if (MediaType.fromMimeType(attachment.getContentType()) == MediaType.AUDIO) {
            drawable = Theme.getDrawable("@attachment_voice");
        } else {
            drawable = Theme.getDrawable("@attachment_file");
        }
        if (drawable == null) {
            return null;
        }
        // mutate() keeps the tint from spreading to other uses of the same drawable resource.
        drawable = drawable.mutate();
        if (color != null) {
            Util.setDrawableColor(drawable, color);
        }
        // A scale of 1 or less leaves the bounds as they were. A 24 px icon with scale 2 gets
        // bounds of 48x48.
        if (scale > 1) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * scale, drawable.getIntrinsicHeight() * scale);
        }
        return drawable;
    }
}
