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

    @JNI
    private native void construct( MergeableNodeAttributes attr );

    @Override
    @JNI
    public native QuickDialItem clone();

    @JNI
    public native String getFileId();

    @JNI
    public native int getItemPriority();

    @JNI
    public native String getDownloadedPortrait();

    @JNI
    public native String getDownloadedPortraitExt();

    public boolean isImported() {
        final Boolean val = Types.toBool(getString(QuickDial.IMPORTED));
        return val != null && val;
    }

    @JNI
    public native String getFileExt();

    @JNI
    public native String getLabel();

    @JNI
    public native String getUri();

    @JNI
    public native String getDisplayName();

    @JNI
    public native String getBusyLampFieldAccount();
}
