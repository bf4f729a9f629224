/*
 * Filters the provisioned action buttons in the shared storage down to those allowed in the
 * current call state. Each is shown as a CallControlButton styled by ActionButtonStyler.
 * setCallState must be called to fill the list; until then the grid is empty. A click hands the
 * button's action to the listener given at construction.
 */
package cz.dorvezo.softphone.call.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import cz.dorvezo.actionbutton.Action;
import cz.dorvezo.actionbutton.ActionButtonItem;
import cz.dorvezo.actionbutton.ActionButtonStorage;
import cz.dorvezo.gui.softphone.databinding.InCallDtmfItemBinding;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.softphone.call.util.ActionButtonStyler;
import cz.dorvezo.softphone.call.widget.CallControlButton;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

/**
 * The provisioned action buttons whose conditions hold for the call's state, as in-call buttons; a click hands the
 * button's action to the listener.
 */
public class InCallDtmfGridAdapter extends BaseAdapter {

    public interface OnActionClickListener {
        void onActionClicked(Action action);
    }

    private final LayoutInflater mInflater;
    private final ActionButtonStyler mStyler;
    private final OnActionClickListener mListener;
    /**
     * The storage is fetched once from the GUI context when the adapter is built; its items are
     * read again on each setCallState.
     */
    private final ActionButtonStorage mStorage = SoftphoneGuiContext.instance().getActionButtonStorage();
    /**
     * The filtered list rebuilt by setCallState. Grid positions index into this list, not into the
     * storage.
     */
    private final List<ActionButtonItem> mItems = new ArrayList<>();

    public InCallDtmfGridAdapter(LayoutInflater inflater, ImageLoader imageLoader, OnActionClickListener listener) {
        mInflater = inflater;
        mStyler = new ActionButtonStyler(imageLoader);
        mListener = listener;
    }

    /** Keeps the buttons that can show in the call's state; returns how many they are. */
    public int setCallState(Call.State state) {
        // The list is rebuilt from scratch each time. For example, a storage of 4 buttons with 2
        // allowed in the state gives a count of 2, and callers can use a returned 0 to hide the
        // grid.
        mItems.clear();
        for (int i = 0; i < mStorage.getItemCount(); i++) {
            if (mStorage.getItem(i).canShowActionItem(state)) {
                mItems.add(mStorage.getItem(i));
            }
        }
        notifyDataSetChanged();
        return mItems.size();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ActionButtonItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setCallState changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallControlButton button = convertView instanceof CallControlButton ? (CallControlButton) convertView
                : InCallDtmfItemBinding.inflate(mInflater, parent, false).getRoot();
        final ActionButtonItem item = getItem(position);
        mStyler.apply(button, item);
        // The listener is set again on every bind, so a recycled button fires the action of its
        // current item, not the one it showed before.
        button.setOnClickListener(v -> mListener.onActionClicked(item.getAction()));
        return button;
    }
}
