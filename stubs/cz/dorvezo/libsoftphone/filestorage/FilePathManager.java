// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.filestorage;

import java.io.File;

public final class FilePathManager {
    private FilePathManager() {
    }

    /** The path of the file of that name in the directory. */
    public static String constructPath(String directory, String fileName) {
        return new File(directory, fileName).getPath();
    }
}
