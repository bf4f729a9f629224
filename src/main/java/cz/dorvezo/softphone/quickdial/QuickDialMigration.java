/*
 * Runs one-time upgrades of the legacy QuickDial.xml file in the app files directory, each guarded
 * by its own flag in private settings. The first step sets each legacy entry's photoid to its id
 * attribute. The second step sorts the entries by page, row and col, turns the complete ones into
 * QuickDialItems merged into QuickDialUtil's storage, saves that storage and deletes the legacy
 * file. Nothing runs while the GUI context's migrateLegacyQuickdial flag is off. Any exception is
 * printed and swallowed, which leaves the pending step's flag unset so that step runs again on the
 * next call.
 */
package cz.dorvezo.softphone.quickdial;

import android.content.Context;
import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

import java.io.File;
import java.util.Arrays;

public class QuickDialMigration {
    protected static final String LEGACY_XML_FILE = "QuickDial.xml";
    private static final String LEGACY_PHOTO_PREFIX = "QuickDial.";
    private static final String HIVE_MIGRATION_QUICKDIAL = "migrations_quickDials",
            KEY_M20170502 = "m20170502",
            KEY_M20180820 = "m20180820";


    protected static void migrate(Context context) {
        if (!SoftphoneGuiContext.instance().migrateLegacyQuickdial.get()) return;
        try {
            // An empty flag means the step has not completed; it is set to "1" even when the
            // legacy file could not be loaded.
            if (TextUtils.isEmpty(Instance.Settings.getPrivateValue(HIVE_MIGRATION_QUICKDIAL, KEY_M20170502))) {
                // 2017-05-02: Map QuickDial items to correct photoId.
                Xml xml = Xml.load(getLegacyStorageFile(context));
                if (xml != null) {
                    for (Xml item : xml.getChildren()) {
                        // Makes photoid equal to the entry's id attribute, which the second step
                        // later turns into the legacy portrait file name.
                        item.replaceChild("photoid", item.getAttribute("id"));
                    }
                    xml.save(getLegacyStorageFile(context));
                    xml.close();
                }
                Instance.Settings.setPrivateValue(HIVE_MIGRATION_QUICKDIAL, KEY_M20170502, "1");
            }
            if (TextUtils.isEmpty(Instance.Settings.getPrivateValue(HIVE_MIGRATION_QUICKDIAL, KEY_M20180820))) {
                // 20180820: quckdials are migrated to xml storage
                File legacyXmlFile = getLegacyStorageFile(context);
                Xml legacyXml = Xml.load(legacyXmlFile);
                if (legacyXml != null) {
                    migrateToXmlStorage(legacyXml);
                }
                // The legacy file is deleted even when it failed to load, and the flag is set, so
                // this step never retries for that file.
                legacyXmlFile.delete();
                Instance.Settings.setPrivateValue(HIVE_MIGRATION_QUICKDIAL, KEY_M20180820, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void migrateToXmlStorage(Xml legacyXml){
        // Entries are merged in grid order, so new items are appended to storage page by page,
        // then row by row, then column by column.
        Xml[] quickdialXmls = sortLegacyQuickDials(legacyXml.getChildren());
        for (Xml quickdialXml : quickdialXmls) {
            QuickDialItem item = new QuickDialItem(MergeableNodeAttributes.gui());
            String id = quickdialXml.getAttribute(QuickDial.ID);
            String name = getLegacyXmlString(quickdialXml,"name");
            String number = getLegacyXmlString(quickdialXml,"number");
            String portrait = getLegacyXmlString(quickdialXml,"photoid");
            if (!TextUtils.isEmpty(portrait)){
                // For example, photo id "7" becomes "QuickDial.7", which getFileStreamPath
                // resolves inside the app files directory.
                portrait = getLegacyPhotoFileName(portrait);//legacy portrait file name
            }
            // Entries without both a name and a number are dropped, and their portrait file is
            // removed with them.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)){
                if (!TextUtils.isEmpty(portrait)){
                    AndroidUtil.getContext().getFileStreamPath(portrait).delete();//delete the incomplete legacy file
                }
                continue;
            }

            if (!TextUtils.isEmpty(id)) {
                item.setId(id);
                // The new item has no priority set, so getItemPriority returns 0; any stored item
                // with the same id and a priority above 0 keeps its values, and the legacy
                // portrait is deleted.
                if (QuickDialUtil.getStorage().getItem(id) != null && QuickDialUtil.getStorage().getItem(id).getItemPriority() > item.getItemPriority()) {
                    if (!TextUtils.isEmpty(portrait)){
                        AndroidUtil.getContext().getFileStreamPath(portrait).delete();//existing item wins, drop the legacy portrait
                    }
                    continue;
                }
            }
            // mergeItem repeats the priority check, assigns a random UUID when the id is empty and
            // notifies storage callbacks.
            item.mergeValue(QuickDial.URI, number);
            item.mergeValue(QuickDial.DISPLAY_NAME, name);
            if (!TextUtils.isEmpty(portrait)) {
                item.mergeValue(QuickDial.PORTRAIT, portrait);
            }

            String busyLampAccount = getLegacyXmlString(quickdialXml, "bl_account");
            if (!TextUtils.isEmpty(busyLampAccount)){
                item.mergeValue(QuickDial.BUSY_LAMP_ACCOUNT,busyLampAccount);
            }
            QuickDialUtil.getStorage().mergeItem(item);
        }

        // Storage is saved once, after all entries have been merged.
        QuickDialUtil.getStorage().save();
    }

    private static String getLegacyPhotoFileName(String portraitId){
        return  LEGACY_PHOTO_PREFIX + portraitId;
    }

    private static File getLegacyStorageFile(Context context) {
        return new File(context.getFilesDir().getAbsolutePath(), QuickDialMigration.LEGACY_XML_FILE);
    }

    private static String getLegacyXmlString(Xml xml, String name){
        // A legacy field may be a child element or an attribute, and the child element takes
        // precedence.
        String value = xml.getChildValue(name);
        if (value == null) {
            return xml.getAttribute(name);
        }
        return value;
    }

    private static int compareIntValue(Xml first, Xml second, String name) {
        String valueStr1 = getLegacyXmlString(first,name);
        String valueStr2 = getLegacyXmlString(second,name);
        if (valueStr1 == null) {
            // A missing value counts as 1000, so unpositioned entries sort after positioned ones:
            // a missing page compared with page 2 gives 1000 against 2, a positive result. A
            // non-numeric value makes parseInt throw, which aborts the migration into migrate's
            // catch.
            valueStr1 = "1000";
        }
        int value1 = Integer.parseInt(valueStr1);
        if (valueStr2 == null) {
            valueStr2 = "1000";
        }
        int value2 = Integer.parseInt(valueStr2);
        return Integer.compare(value1,value2);
    }

    private static Xml[] sortLegacyQuickDials(Xml[] legacyQuickDials) {
        // Sorts the given array in place and returns it, comparing by page, then row, then col.
        Arrays.sort(legacyQuickDials,
                (o1,o2) -> {
                    int intValueCompare = compareIntValue(o1,o2,"page");
                    if (intValueCompare != 0){
                        return intValueCompare;
                    }
                    intValueCompare = compareIntValue(o1,o2,"row");
                    if (intValueCompare != 0) {
                        return intValueCompare;
                    }
                    intValueCompare = compareIntValue(o1,o2,"col");
                    return intValueCompare;
                });
        return legacyQuickDials;
    }
}
