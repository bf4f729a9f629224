/*
 * Keeps the ordered list of action button items in memory, loaded from actionButtons.xml in the
 * app files directory when the object is constructed. Items are found by id with a linear scan.
 * Moving, deleting and merging change only the list and notify each registered ChangeCallback in
 * registration order, while the file is rewritten only by save(), which mergeProvisioning calls
 * once after merging all provisioned items.
 */
package cz.dorvezo.actionbutton;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;

import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Xml;

import java.io.File;
import java.util.ArrayList;

public final class ActionButtonStorage extends Pointer
{
    private ArrayList<ChangeCallback> mChangeCallbacks = new ArrayList<>();
    private final ArrayList<ActionButtonItem> mItems = new ArrayList<>();

    private static File getFile()
    {
        return new File(AndroidUtil.getContext().getFilesDir(), "actionButtons.xml");
    }

    @JNI
    private void construct()
    {
        // When the file cannot be loaded the list simply stays empty.
        Xml xml = Xml.load(getFile());
        if (xml == null)
            return;
        for (Xml child : xml.getChildren()) {
            mItems.add(read(child));
        }
        xml.close();
    }

    private static ActionButtonItem read(Xml child)
    {
        // Only keys present in the XML child are merged in, so an absent key stays unset and is
        // omitted again on the next save.
        ActionButtonItem item = new ActionButtonItem(MergeableNodeAttributes.gui());
        for (String key : ActionButtonItem.KEYS) {
            String value = child.getChildValue(key);
            if (value != null)
                item.mergeValue(key, value);
        }
        return item;
    }

    /** Merges the provisioned items (the children of {@code <actionButtons>}) by id and keeps them. */
    public void mergeProvisioning(Xml actionButtons)
    {
        for (Xml child : actionButtons.getChildren())
            mergeItem(read(child), MergeableNodeAttributes.gui());
        save();
    }

    @JNI
    public String getItemId(int i)
    {
        return mItems.get(i).getId();
    }

    @JNI
    public ActionButtonItem getItem(int i)
    {
        return mItems.get(i);
    }

    @JNI
    public int getItemCount()
    {
        return mItems.size();
    }

    @JNI
    public int getItemIndex(String id)
    {
        for (int i = 0; i < mItems.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null id matches the first item
            // without an id; the first match wins if ids repeat.
            if (TextUtils.equals(mItems.get(i).getId(), id))
                return i;
        }
        return -1;
    }

    @JNI
    public void moveItem(int sourceIndex, int destIndex)
    {
        if (sourceIndex == destIndex || sourceIndex < 0 || sourceIndex >= mItems.size()
                || destIndex < 0 || destIndex >= mItems.size())
            return;
        // Removing first shifts later items down: moving index 0 to 2 in [A, B, C] gives [B, C]
        // and then [B, C, A].
        mItems.add(destIndex, mItems.remove(sourceIndex));
        onStorageChanged();
    }

    @JNI
    public ActionButtonItem deleteItem(String id)
    {
        int index = getItemIndex(id);
        if (index == -1)
            return null;
        ActionButtonItem item = mItems.remove(index);
        onStorageChanged();
        return item;
    }

    @JNI
    public boolean mergeItem(ActionButtonItem item, MergeableNodeAttributes attributes)
    {
        ActionButtonItem existing = getItem(item.getId());
        if (existing == null) {
            // A new item is stored as a clone, so later changes to the caller's object do not
            // reach the list.
            mItems.add(item.clone());
        } else {
            // An existing item with the same id is updated in place and keeps its position.
            existing.mergeValues(item, ActionButtonItem.KEYS, attributes);
        }
        onStorageChanged();
        return true;
    }

    @JNI
    public void save()
    {
        Xml xml = new Xml("actionButtons");
        for (ActionButtonItem item : mItems) {
            Xml child = new Xml("item");
            for (String key : ActionButtonItem.KEYS) {
                String value = item.getString(key);
                if (value != null)
                    child.addChild(key, value);
            }
            xml.addChild(child);
        }
        // Overwrites the whole file with the current list.
        xml.save(getFile());
        xml.close();
    }

    @JNI
    public void onStorageChanged()
    {
        for (ChangeCallback cb : mChangeCallbacks) {
            cb.onStorageChanged();
        }

    }

    public void registerCallback(ChangeCallback callback)
    {
        // The same callback can be added twice and would then be notified twice.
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
