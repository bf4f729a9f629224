package cz.dorvezo.actionbutton;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;

import java.util.ArrayList;

public final class ActionButtonStorage extends Pointer
{
    private ArrayList<ChangeCallback> mChangeCallbacks = new ArrayList<>();

    @JNI
    private native void construct();

    @JNI
    public native String getItemId(int i);

    @JNI
    public native ActionButtonItem getItem(int i);

    @JNI
    public native int getItemCount();

    @JNI
    public native int getItemIndex(String id);

    @JNI
    public native void moveItem(int sourceIndex, int destIndex);

    @JNI
    public native ActionButtonItem deleteItem(String id);

    @JNI
    public native boolean mergeItem(ActionButtonItem item, MergeableNodeAttributes attributes);

    @JNI
    public native void save();

    @JNI
    public void onStorageChanged()
    {
        for (ChangeCallback cb : mChangeCallbacks) {
            cb.onStorageChanged();
        }

    }

    public void registerCallback(ChangeCallback callback)
    {
        mChangeCallbacks.add(callback);
    }

    public void unRegisterCallback(ChangeCallback callback)
    {
        mChangeCallbacks.remove(callback);
    }

    public ActionButtonStorage()
    {
        construct();
    }

    public interface ChangeCallback
    {
        public void onStorageChanged();
    }

    public ActionButtonItem getItem(String id)
    {
        int index = getItemIndex(id);
        if (index == -1)
            return null;
        return getItem(index);
    }
}
