/*
 * Holds the ordered in-memory list of quick-dial items. The list is loaded once from
 * quickdials.xml in the app files directory at construction and written back only when save is
 * called. mergeItem, deleteItem and moveItem notify every registered ChangeCallback but do not
 * save, so callers must call save to persist changes. Lookups by id scan the list linearly, and
 * the list order is the order that moveItem changes and save writes.
 */
package cz.dorvezo.softphone.quickdial;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;

import android.text.TextUtils;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public final class QuickDialStorage extends Pointer {
    /**
     * Callbacks run in registration order, so a callback registered twice runs twice, and
     * unRegisterCallback removes only the first occurrence.
     */
    private ArrayList<ChangeCallback> mChangeCallbacks = new ArrayList<>();
    private final ArrayList<QuickDialItem> mItems = new ArrayList<>();

    private static File getFile() {
        return new File(AndroidUtil.getContext().getFilesDir(), "quickdials.xml");
    }

    public QuickDialStorage(){
        construct();
    }

    @JNI
    private void construct() {
        Xml xml = Xml.load(getFile());
        // When Xml.load returns null, the storage starts empty.
        if (xml == null) {
            return;
        }
        for (Xml child : xml.getChildren()) {
            QuickDialItem item = new QuickDialItem(MergeableNodeAttributes.gui());
            item.setId(child.getAttribute(QuickDial.ID));
            for (String key : QuickDialItem.KEYS) {
                String value = child.getChildValue(key);
                // Only keys present as child elements are merged; absent keys stay unset on the
                // item.
                if (value != null) {
                    item.mergeValue(key, value);
                }
            }
            mItems.add(item);
        }
        xml.close();
    }

    @JNI
    public void save() {
        // Writes the layout that construct reads: a quickDials root, one item element per entry
        // with the id as an attribute, and each non-null KEYS value as a child element.
        Xml xml = new Xml("quickDials");
        for (QuickDialItem item : mItems) {
            Xml child = new Xml(QuickDial.ITEM);
            child.setAttribute(QuickDial.ID, item.getId());
            for (String key : QuickDialItem.KEYS) {
                String value = item.getString(key);
                if (value != null) {
                    child.addChild(key, value);
                }
            }
            xml.addChild(child);
        }
        xml.save(getFile());
        xml.close();
    }

    @JNI
    public QuickDialItem deleteItem(String itemId) {
        int index = getItemIndex(itemId);
        // An unknown id returns null and fires no callback.
        if (index == -1) {
            return null;
        }
        QuickDialItem item = mItems.remove(index);
        onStorageChanged();
        return item;
    }

    @JNI
    public void moveItem(int itemIndex, int newItemIndex) {
        // Equal or out-of-range indices are ignored without notifying callbacks.
        if (itemIndex == newItemIndex || itemIndex < 0 || itemIndex >= mItems.size()
                || newItemIndex < 0 || newItemIndex >= mItems.size()) {
            return;
        }
        // The item is removed first, then inserted. Moving index 0 to 2 in [A,B,C,D] gives [B,C,D]
        // and then [B,C,A,D], so A ends at index 2.
        mItems.add(newItemIndex, mItems.remove(itemIndex));
        onStorageChanged();
    }

    @JNI
    public int getItemCount() {
        return mItems.size();
    }

    @JNI
    public String getItemId(int index) {
        // An invalid index throws IndexOutOfBoundsException, as it does in getItem(int).
        return mItems.get(index).getId();
    }

    @JNI
    public QuickDialItem getItem(int index) {
        return mItems.get(index);
    }

    public QuickDialItem getItem(String itemId ){
        int index = getItemIndex(itemId);
        if (index == -1) {
            return null;
        }
        return getItem(index);
    }

    @JNI
    public int getItemIndex(String itemId) {
        for (int i = 0; i < mItems.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null itemId matches an item whose
            // id is null.
            if (TextUtils.equals(mItems.get(i).getId(), itemId)) {
                return i;
            }
        }
        return -1;
    }

    @JNI
    public boolean mergeItem( QuickDialItem item ) {
        if (TextUtils.isEmpty(item.getId())) {
            // The generated id is set on the caller's object as well.
            item.setId(UUID.randomUUID().toString());
        }
        QuickDialItem existing = getItem(item.getId());
        if (existing == null) {
            // A clone is stored, not the object that was passed in.
            mItems.add(item.clone());
        } else {
            // The stored item wins only when its priority is strictly higher: stored 5 against
            // incoming 3 returns false and changes nothing, while equal priorities merge.
            if (existing.getItemPriority() > item.getItemPriority()) {
                return false;
            }
            // Only values under KEYS are merged into the stored item.
            existing.mergeValues(item, QuickDialItem.KEYS, null);
        }
        onStorageChanged();
        return true;
    }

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
