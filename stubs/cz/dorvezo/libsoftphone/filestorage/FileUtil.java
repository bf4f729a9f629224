// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.filestorage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.io.File;
import java.util.Locale;

public final class FileUtil {
    private FileUtil() {
    }

    public static void makeParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory())
            parent.mkdirs();
    }

    public static String getFileNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String extensionOf(String name) {
        if (name == null)
            return "";
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /** The media type of a file, from its name's extension. */
    public static MediaType getMediaType(String name) {
        return MediaType.fromMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionOf(name)));
    }

    public static String getFileNameFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                    null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null)
                    return c.getString(0);
            } catch (RuntimeException ignored) {
            }
        }
        return uri.getLastPathSegment();
    }

    public static String getVirtualFileNameFromUri(Context context, Uri uri) {
        String name = getFileNameFromUri(context, uri);
        String extension = getVirtualFileExtension(uri);
        return extension.isEmpty() || extensionOf(name).equals(extension) ? name : name + "." + extension;
    }

    public static String getMimeType(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = AndroidUtil.getApplicationContext().getContentResolver().getType(uri);
            if (type != null)
                return type;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionOf(uri.getLastPathSegment()));
    }

    public static String getFileExtension(Uri uri) {
        String extension = extensionOf(getFileNameFromUri(AndroidUtil.getApplicationContext(), uri));
        if (extension.isEmpty()) {
            String mime = getMimeType(uri);
            String fromMime = mime != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) : null;
            if (fromMime != null)
                extension = fromMime;
        }
        return extension;
    }

    /** A virtual file (a document with no bytes of its own, only convertible forms). */
    public static boolean isVirtualFile(Uri uri) {
        if (!DocumentsContract.isDocumentUri(AndroidUtil.getApplicationContext(), uri))
            return false;
        try (Cursor c = AndroidUtil.getApplicationContext().getContentResolver().query(uri,
                new String[]{DocumentsContract.Document.COLUMN_FLAGS}, null, null, null)) {
            return c != null && c.moveToFirst()
                    && (c.getInt(0) & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The first type the virtual file can be read as. */
    public static String getVirtualFileMimeType(Uri uri) {
        String[] types = AndroidUtil.getApplicationContext().getContentResolver().getStreamTypes(uri, "*/*");
        return types != null && types.length > 0 ? types[0] : null;
    }

    public static String getVirtualFileExtension(Uri uri) {
        String mime = getVirtualFileMimeType(uri);
        String extension = mime != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) : null;
        return extension != null ? extension : "";
    }
}
