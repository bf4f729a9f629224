package cz.dorvezo.softphone.quickdial;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

public class QuickDialUtil {

    /**
     * Set before migrating, so the migration runs at most once per process, even when it throws.
     */
    private static boolean sMigrated;

    /** The quick dial storage, with the legacy quick dials moved into it on first use. */
    public static QuickDialStorage getStorage() {
        QuickDialStorage storage = SoftphoneGuiContext.instance().getQuickDialStorage();
        if (!sMigrated) {
            sMigrated = true;
            QuickDialMigration.migrate(AndroidUtil.getContext());
        }
        return storage;
    }

    /** Deletes all quick dials. */
    public static void reset() {
        QuickDialStorage storage = SoftphoneGuiContext.instance().getQuickDialStorage();
        // Removes the first item until none is left, then saves once.
        while (storage.getItemCount() > 0) {
            storage.deleteItem(storage.getItemId(0));
        }
        storage.save();
    }
}
