/*
 * Wraps one quick-dial entry as a mergeable record whose values are read by key through getString,
 * with each getter mapping a QuickDial key to its stored string. Priority and the imported flag
 * are parsed from that text on every call. KEYS is the single list of keys that clone copies and
 * QuickDialStorage reads and writes, so a key left out of it is neither cloned nor persisted.
 * Members marked @JNI, including the no-argument constructor and construct, are the ones annotated
 * for native use.
 */
package cz.dorvezo.softphone.quickdial;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.libsoftphone.mergeable.MergeableXml;
import cz.dorvezo.util.Types;

public class QuickDialItem extends MergeableXml {

    public QuickDialItem( MergeableNodeAttributes attr ) {
        construct(attr);
    }

    @JNI
    protected QuickDialItem() {};

    static final String PRIORITY = "priority";
    /**
     * PRIORITY is included so that an item's priority survives cloning, merging and saving like
     * the other values.
     */
    static final String[] KEYS = {QuickDial.ID, QuickDial.URI, QuickDial.DISPLAY_NAME, QuickDial.LABEL,
            QuickDial.PORTRAIT, QuickDial.PORTRAIT_EXT, QuickDial.BUSY_LAMP_ACCOUNT, QuickDial.IMPORTED, PRIORITY};

    private MergeableNodeAttributes mAttributes;

    @JNI
    private void construct( MergeableNodeAttributes attr ) {
        mAttributes = attr;
    }

    @Override
    @JNI
    public QuickDialItem clone() {
        // The clone shares the same attributes object, gets the same id and receives only the
        // values under KEYS.
        QuickDialItem item = new QuickDialItem(mAttributes);
        item.setId(getId());
        item.mergeValues(this, KEYS, null);
        return item;
    }

    @JNI
    public String getFileId() {
        // Returns the same value as getDownloadedPortrait, so the portrait key also serves as the
        // file id.
        return getString(QuickDial.PORTRAIT);
    }

    @JNI
    public int getItemPriority() {
        // A missing value also lands in the catch, because parseInt(null) throws
        // NumberFormatException: "5" gives 5, while "abc" or null gives 0.
        try {
            return Integer.parseInt(getString(PRIORITY));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @JNI
    public String getDownloadedPortrait() {
        return getString(QuickDial.PORTRAIT);
    }

    @JNI
    public String getDownloadedPortraitExt() {
        return getString(QuickDial.PORTRAIT_EXT);
    }

    public boolean isImported() {
        // A null result from Types.toBool, for a missing or unrecognised value, counts as not
        // imported.
        final Boolean val = Types.toBool(getString(QuickDial.IMPORTED));
        return val != null && val;
    }

    @JNI
    public String getFileExt() {
        // Returns the same value as getDownloadedPortraitExt.
        return getString(QuickDial.PORTRAIT_EXT);
    }

    @JNI
    public String getLabel() {
        return getString(QuickDial.LABEL);
    }

    @JNI
    public String getUri() {
        return getString(QuickDial.URI);
    }

    @JNI
    public String getDisplayName() {
        return getString(QuickDial.DISPLAY_NAME);
    }

    @JNI
    public String getBusyLampFieldAccount() {
        return getString(QuickDial.BUSY_LAMP_ACCOUNT);
    }
}
