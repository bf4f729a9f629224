/*
 * Flattens two lists owned by the caller into one row list: the enabled header, the enabled items,
 * the disabled header, then the disabled items. A drag reaches moveItem through the
 * ItemTouchHelper callback. moveItem moves the row and then splits the rows again by which header
 * each item follows, so the caller's lists end up in the new order. When the drag ends, every row
 * is rebound and the listener gets the comma-separated values of the enabled items. Subclasses
 * create and bind the view holders, reading the rows from mItems.
 */
package cz.dorvezo.settings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cz.dorvezo.data.ItemData;
import cz.dorvezo.gui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items in two sections, enabled (in order of priority) and disabled, whose items are
 * dragged to reorder them or to move them between the sections. The lists given are changed in place.
 */
public abstract class DraggableAdapter extends RecyclerView.Adapter<DraggableAdapter.BaseViewHolder> {
    /**
     * These are also the view types that getItemViewType returns. Only TYPE_ITEM rows can be
     * dragged.
     */
    public static final int TYPE_SECTION_ENABLED = 0;
    public static final int TYPE_SECTION_DISABLED = 1;
    public static final int TYPE_ITEM = 2;

    public interface ItemClickedListener {
        void onItemClicked(ItemData<String> item);
    }

    public interface OnItemOrderChanged {
        /** The values of the enabled items, comma-separated, in their new order. */
        void onOrderChanged(@NonNull String orderText);
    }

    /** A row: a section header or an item. */
    public static class Entry {
        public final int type;
        public final ItemData<String> data;

        Entry(int type, ItemData<String> data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * titleView is null when the inflated layout has no R.id.title, so binders check it first.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public BaseViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
        }
    }

    public static class SectionViewHolder extends BaseViewHolder {
        public final TextView emptyLabel;

        public SectionViewHolder(@NonNull View view) {
            super(view);
            emptyLabel = view.findViewById(R.id.empty_label);
        }
    }

    public static class DraggableViewHolder extends BaseViewHolder {
        public final TextView descriptionView;
        public final View handleView;

        public DraggableViewHolder(@NonNull View view) {
            super(view);
            descriptionView = view.findViewById(R.id.description);
            handleView = view.findViewById(R.id.handle);
        }
    }

    /**
     * The rows in display order: an index here is the adapter position. rebuild and moveItem keep
     * it in step with mEnabled and mDisabled.
     */
    protected final List<Entry> mItems = new ArrayList<>();
    /**
     * Holds the caller's list itself once setItems has run, so moveItem's clear and refill change
     * the caller's data.
     */
    private List<ItemData<String>> mEnabled = new ArrayList<>();
    private List<ItemData<String>> mDisabled = new ArrayList<>();
    private OnItemOrderChanged mOnItemOrderChanged;

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends ItemData<String>> enabled, List<? extends ItemData<String>> disabled) {
        mEnabled = (List<ItemData<String>>) enabled;
        mDisabled = (List<ItemData<String>>) disabled;
        rebuild();
        notifyDataSetChanged();
    }

    public void setOnItemOrderChanged(OnItemOrderChanged listener) {
        mOnItemOrderChanged = listener;
    }

    /**
     * Example: enabled [A, B] and disabled [C] give the rows header, A, B, header, C. The enabled
     * header is always at 0, and the disabled header at mEnabled.size() + 1.
     */
    private void rebuild() {
        mItems.clear();
        mItems.add(new Entry(TYPE_SECTION_ENABLED, null));
        for (ItemData<String> item : mEnabled)
            mItems.add(new Entry(TYPE_ITEM, item));
        mItems.add(new Entry(TYPE_SECTION_DISABLED, null));
        for (ItemData<String> item : mDisabled)
            mItems.add(new Entry(TYPE_ITEM, item));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    protected boolean isEnabledSectionEmpty() {
        return mEnabled.isEmpty();
    }

    protected boolean isDisabledSectionEmpty() {
        return mDisabled.isEmpty();
    }

    /** Moves the item at from to the place of to; an item cannot go above the first header. */
    public boolean moveItem(int from, int to) {
        // A row cannot move onto itself. Position 0 is the enabled header, so no item can go above
        // it. A header row never moves. Moving onto the disabled header's position pushes that
        // header down, which puts the item at the end of the enabled section.
        if (from == to || to < 1 || mItems.get(from).type != TYPE_ITEM)
            return false;
        Entry entry = mItems.remove(from);
        mItems.add(to, entry);
        // Splits both lists again from the row order: items before the disabled header are
        // enabled, and items after it are disabled. Example: rows H0, A, B, H1, C with C moved
        // from 4 to 3 give H0, A, B, C, H1, so enabled is A, B, C and disabled is empty.
        mEnabled.clear();
        mDisabled.clear();
        boolean disabled = false;
        for (Entry e : mItems) {
            if (e.type == TYPE_SECTION_DISABLED)
                disabled = true;
            else if (e.type == TYPE_ITEM)
                (disabled ? mDisabled : mEnabled).add(e.data);
        }
        // Only the move is reported here, so the headers' empty labels stay stale until
        // onDragFinished rebinds everything.
        notifyItemMoved(from, to);
        return true;
    }

    /** The values of the enabled items, comma-separated. */
    public String getOrderText() {
        StringBuilder sb = new StringBuilder();
        for (ItemData<String> item : mEnabled) {
            if (sb.length() > 0)
                sb.append(',');
            sb.append(item.getValue());
        }
        return sb.toString();
    }

    /**
     * Rebinds all rows so that each header's empty label matches its section's new size, then
     * reports the order.
     */
    protected void onDragFinished() {
        notifyDataSetChanged();
        if (mOnItemOrderChanged != null)
            mOnItemOrderChanged.onOrderChanged(getOrderText());
    }

    /** The ItemTouchHelper callback moving the items of this adapter. */
    public ItemTouchHelper.Callback getTouchHelperCallback() {
        return new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Item rows move up or down only. Headers get no flags, and a swipe direction of 0
                // means onSwiped has nothing to handle.
                return viewHolder.getItemViewType() == TYPE_ITEM ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                // A false result leaves the dragged row where it is.
                return moveItem(source.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // With long-press off, a drag starts only when something calls the helper's
                // startDrag.
                return false;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Posted, so the rebind runs after this callback returns rather than inside
                // RecyclerView's own cleanup of the dragged view.
                recyclerView.post(DraggableAdapter.this::onDragFinished);
            }
        };
    }
}
