// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.filestorage;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import cz.dorvezo.ali.AndroidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Files left in the old locations, waiting to be moved into the file storage. */
public final class FilesMigration {
    private FilesMigration() {
    }

    /** The recordings in the old external recordings directory. */
    public static List<DocumentFile> getPendingRecordings() {
        List<DocumentFile> result = new ArrayList<>();
        Context context = AndroidUtil.getApplicationContext();
        File old = context.getExternalFilesDir("recordings");
        if (old == null || !old.isDirectory())
            return result;
        for (DocumentFile file : DocumentFile.fromFile(old).listFiles()) {
            if (file.isFile())
                result.add(file);
        }
        return result;
    }
}
