// Stand-in for the softphone SDK (cz.dorvezo.libsoftphone): in-memory, no native engine.
package cz.dorvezo.libsoftphone.filestorage;

/** Gives the file storage of the app. */
public final class FileStorageManager {
    private static volatile FileStorage sStorage;

    private FileStorageManager() {
    }

    public static FileStorage get() {
        if (sStorage == null) {
            synchronized (FileStorageManager.class) {
                if (sStorage == null)
                    sStorage = new FileStorage();
            }
        }
        return sStorage;
    }
}
