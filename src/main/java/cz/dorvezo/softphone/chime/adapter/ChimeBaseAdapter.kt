package cz.dorvezo.softphone.chime.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * A paged list: besides its items it shows a loading item while a next page is available, where
 * [itemViewCondition] says.
 */
abstract class ChimeBaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    interface Listener {
        fun isNextPageAvailable(): Boolean
    }

    abstract fun getSize(): Int

    /** True when [position] holds the loading item. */
    abstract fun itemViewCondition(position: Int): Boolean

    abstract fun isNextPageAvailable(): Boolean

    /** Pages are loaded when scrolling down (true) or up, as in a conversation (false). */
    open fun loadOnScrollingDown(): Boolean = true

    /**
     * One extra row for the loading item while a next page is available; 20 items give 21.
     */
    override fun getItemCount(): Int = getSize() + if (isNextPageAvailable()) 1 else 0

    /**
     * Without a next page no position is the loading item, whatever itemViewCondition says.
     */
    override fun getItemViewType(position: Int): Int =
        if (isNextPageAvailable() && itemViewCondition(position)) ChimeBaseMeetingAdapter.VIEW_TYPE_LOADING
        else ChimeBaseMeetingAdapter.VIEW_TYPE_COMMON_ITEM
}
