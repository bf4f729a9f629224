// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.filestorage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's files, kept under its data directories. A file is placed by its media mode (0 general,
 * 1 recording, 7 log) and storage type (0 the app's external files, 2 its internal files).
 */
public class FileStorage {
    private static final Log LOG = new Log(FileStorage.class);

    FileStorage() {
    }

    private static Context context() {
        return AndroidUtil.getApplicationContext();
    }

    private static File base(int storageType) {
        Context context = context();
        if (storageType != 2) {
            File external = context.getExternalFilesDir(null);
            if (external != null)
                return external;
        }
        return context.getFilesDir();
    }

    private static String folder(int mediaMode, MediaType mediaType) {
        switch (mediaMode) {
            case 1:
                return "Recordings";
            case 7:
                return "Logs";
            default:
                if (mediaType == null)
                    return "Downloads";
                switch (mediaType) {
                    case IMAGE:
                        return "Pictures";
                    case VIDEO:
                        return "Movies";
                    case AUDIO:
                        return "Music";
                    default:
                        return "Downloads";
                }
        }
    }

    /** The directory files of the mode, media type and storage type go to (made when missing). */
    public String getStorageDirectory(int mediaMode, MediaType mediaType, int storageType) {
        File dir = new File(base(storageType), folder(mediaMode, mediaType));
        if (!dir.isDirectory() && !dir.mkdirs())
            LOG.warning("Cannot create %s", dir);
        return dir.getAbsolutePath();
    }

    private File target(String name, int mediaMode, int storageType) {
        return new File(getStorageDirectory(mediaMode, FileUtil.getMediaType(name), storageType), name);
    }

    /** The directory of the recordings, in external or internal storage, as the path the SDK expands when it records. */
    public String getExpandableRecordingPath(boolean external) {
        return "$(recording(" + (external ? "external" : "internal") + "))";
    }

    /** A new file of that name in the cache directory (an existing one is replaced). */
    public File createCacheFile(String name) {
        File file = new File(context().getCacheDir(), name);
        FileUtil.makeParentDirs(file);
        if (file.exists())
            file.delete();
        return file;
    }

    /** Writes the data to a cache file of that name; null on failure. */
    public File saveToCache(byte[] data, String name) {
        File file = createCacheFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            LOG.error("Cannot write %s: %s", file, e);
            return null;
        }
    }

    /** A uri other apps can open for the file, through the app's file provider when it has one. */
    public Uri getUri(File file) {
        if (file == null)
            return null;
        Context context = context();
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /** A uri of the file, which need not exist yet, to write it through {@link #getOutputStream}. */
    public Uri createUri(File file) {
        return file == null ? null : Uri.fromFile(file);
    }

    /** The stored file of that name, null when there is none. */
    public File getFile(String name, int mediaMode, int storageType) {
        File file = target(name, mediaMode, storageType);
        return file.exists() ? file : null;
    }

    /** Copies the file into the storage; the uri of the copy, or null on failure. */
    public Uri save(File file, int mediaMode, int storageType) {
        try (InputStream in = new FileInputStream(file)) {
            return copy(in, target(file.getName(), mediaMode, storageType));
        } catch (IOException e) {
            LOG.error("Cannot save %s: %s", file, e);
            return null;
        }
    }

    /** Copies the content of the uri into the storage under the name; the uri of the copy, or null. */
    public Uri save(Uri uri, String name, int mediaMode, int storageType) {
        try (InputStream in = getInputStream(uri)) {
            if (in == null)
                return null;
            return copy(in, target(name, mediaMode, storageType));
        } catch (IOException e) {
            LOG.error("Cannot save %s: %s", uri, e);
            return null;
        }
    }

    /** Copies the content of the uri into the stream (closed afterwards); false on failure. */
    public boolean save(Uri source, OutputStream out) {
        if (out == null)
            return false;
        try (InputStream in = getInputStream(source); OutputStream o = out) {
            if (in == null)
                return false;
            pipe(in, o);
            return true;
        } catch (IOException e) {
            LOG.error("Cannot copy %s: %s", source, e);
            return false;
        }
    }

    /** Like {@link #save(Uri, OutputStream)} for a virtual file, read in its first convertible type. */
    public boolean saveVirtualFile(Uri source, OutputStream out) {
        if (out == null)
            return false;
        ContentResolver resolver = context().getContentResolver();
        String[] types = resolver.getStreamTypes(source, "*/*");
        if (types == null || types.length == 0)
            return false;
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(source, types[0], null);
             OutputStream o = out) {
            if (fd == null)
                return false;
            try (InputStream in = fd.createInputStream()) {
                pipe(in, o);
            }
            return true;
        } catch (IOException e) {
            LOG.error("Cannot copy %s: %s", source, e);
            return false;
        }
    }

    public FileOutputStream getOutputStream(Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                FileUtil.makeParentDirs(file);
                return new FileOutputStream(file);
            }
            ParcelFileDescriptor fd = context().getContentResolver().openFileDescriptor(uri, "w");
            return fd != null ? new ParcelFileDescriptor.AutoCloseOutputStream(fd) : null;
        } catch (IOException | SecurityException e) {
            LOG.error("Cannot write %s: %s", uri, e);
            return null;
        }
    }

    public InputStream getInputStream(Uri uri) {
        try {
            if ("file".equals(uri.getScheme()))
                return new FileInputStream(uri.getPath());
            return context().getContentResolver().openInputStream(uri);
        } catch (IOException | SecurityException e) {
            LOG.error("Cannot read %s: %s", uri, e);
            return null;
        }
    }

    public boolean delete(File file) {
        return file != null && file.delete();
    }

    /** Deletes the file the uri names, from the media store or the disk. */
    public boolean deleteOnMediaStore(Uri uri) {
        if (uri == null)
            return false;
        if ("file".equals(uri.getScheme()))
            return new File(uri.getPath()).delete();
        try {
            return context().getContentResolver().delete(uri, null, null) > 0;
        } catch (RuntimeException e) {
            LOG.error("Cannot delete %s: %s", uri, e);
            return false;
        }
    }

    private static Uri copy(InputStream in, File target) throws IOException {
        FileUtil.makeParentDirs(target);
        try (OutputStream out = new FileOutputStream(target)) {
            pipe(in, out);
        }
        return Uri.fromFile(target);
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16384];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
    }
}
