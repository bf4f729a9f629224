/*
 * RecyclerView adapter that puts one fixed header view at position 0 and the subclass's entries
 * after it. Subclasses work only with entry indices; this class shifts them by one for the header.
 */
package cz.dorvezo.softphone.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DetailActivityAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter
{
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ENTRY = 1;

    protected LayoutInflater mInflater;
    /**
     * Must be set through setHeaderView before the header holder is created, since
     * onCreateViewHolder uses it directly.
     */
    private View mHeaderView;

    protected abstract int getEntriesCount();

    public DetailActivityAdapter(Context ctx)
    {
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return TYPE_HEADER;
        }
        else
        {
            return TYPE_ENTRY;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        if (viewType == TYPE_HEADER)
        {
            // Full-width, wrap-height params, because the header is inflated without a parent.
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(mHeaderView);
        }
        else
        {
            return onCreateEntryViewHolder(viewGroup);
        }
    }

    protected abstract VH onCreateEntryViewHolder(ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        // The header needs no binding. Adapter position 3 binds entry index 2.
        if (i > 0)
        {
            onBindEntryViewHolder((VH) viewHolder, i - 1);
        }
    }

    protected abstract void onBindEntryViewHolder(VH holder, int index);

    public void notifyEntryItemChanged(int position)
    {
        // Converts an entry index to an adapter position: entry 0 refreshes position 1.
        notifyItemChanged(position + 1);
    }

    @Override
    public int getItemCount()
    {
        // One extra row for the header, so zero entries still yields a count of 1.
        return getEntriesCount() + 1;
    }

    public void setHeaderView(View headerView)
    {
        mHeaderView = headerView;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder
    {
        public HeaderHolder(View itemView)
        {
            super(itemView);
        }
    }
}
