package cz.dorvezo.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/** Base of the list adapters whose rows are shown in order of priority (first is highest). */
public abstract class PriorityListAdapter extends BaseAdapter {
    protected final List<?> mItems;
    protected final Context mContext;

    public PriorityListAdapter(List<?> items, Context context) {
        mItems = items;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The list is held, not copied; after changing it the adapter needs notifyDataSetChanged.
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when rows move.
        return position;
    }
}
