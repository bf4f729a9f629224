package cz.dorvezo.softphone.call.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cz.dorvezo.actionbutton.Action;
import cz.dorvezo.actionbutton.ActionButtonItem;
import cz.dorvezo.actionbutton.ActionButtonStorage;
import cz.dorvezo.gui.softphone.databinding.InCallDtmfItemBinding;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.softphone.call.util.ActionButtonStyler;
import cz.dorvezo.softphone.call.widget.CallControlButton;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;

/** The provisioned action buttons as in-call buttons; a click hands the button's action to the listener. */
public class InCallDtmfGridAdapter extends BaseAdapter {

    public interface OnActionClickListener {
        void onActionClicked(Action action);
    }

    private final LayoutInflater mInflater;
    private final ActionButtonStyler mStyler;
    private final OnActionClickListener mListener;
    private final ActionButtonStorage mStorage = SoftphoneGuiContext.instance().getActionButtonStorage();

    public InCallDtmfGridAdapter(LayoutInflater inflater, ImageLoader imageLoader, OnActionClickListener listener) {
        mInflater = inflater;
        mStyler = new ActionButtonStyler(imageLoader);
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mStorage.getItemCount();
    }

    @Override
    public ActionButtonItem getItem(int position) {
        return mStorage.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallControlButton button = convertView instanceof CallControlButton ? (CallControlButton) convertView
                : InCallDtmfItemBinding.inflate(mInflater, parent, false).getRoot();
        final ActionButtonItem item = getItem(position);
        mStyler.apply(button, item);
        button.setOnClickListener(v -> mListener.onActionClicked(item.getAction()));
        return button;
    }
}
