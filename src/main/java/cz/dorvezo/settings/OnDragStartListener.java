package cz.dorvezo.settings;

import androidx.recyclerview.widget.RecyclerView;

/** Told when the user grabs an item's handle, to start dragging it (ItemTouchHelper.startDrag). */
public interface OnDragStartListener {
    /**
     * Gets the holder whose handle received ACTION_DOWN; fixed items never call it.
     */
    void onDragStart(RecyclerView.ViewHolder viewHolder);
}
