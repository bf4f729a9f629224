package cz.dorvezo.softphone.quickdial;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;

import java.util.ArrayList;

public final class QuickDialStorage extends Pointer {
    private ArrayList<ChangeCallback> mChangeCallbacks = new ArrayList<>();

    public QuickDialStorage(){
        construct();
    }

    @JNI
    private native void construct();

    @JNI
    public native void save();

    @JNI
    public native QuickDialItem deleteItem(String itemId);

    @JNI
    public native void moveItem(int itemIndex, int newItemIndex);

    @JNI
    public native int getItemCount();

    @JNI
    public native String getItemId(int index);

    @JNI
    public native QuickDialItem getItem(int index);

    public QuickDialItem getItem(String itemId ){
        int index = getItemIndex(itemId);
        if (index == -1) {
            return null;
        }
        return getItem(index);
    }

    @JNI
    public native int getItemIndex(String itemId);

    @JNI
    public native boolean mergeItem( QuickDialItem item );

    @JNI
    public void onStorageChanged(){
        for (ChangeCallback changeCallback : mChangeCallbacks) {
            changeCallback.onStorageChanged();
        }
    }

    public void registerCallback(ChangeCallback callback) {
        mChangeCallbacks.add(callback);
    }

    public void unRegisterCallback(ChangeCallback callback) {
        mChangeCallbacks.remove(callback);
    }

    public interface ChangeCallback {
        void onStorageChanged();
    }

}
