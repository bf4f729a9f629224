/*
 * Base for paged meeting lists. It keeps a replaceable item list, inflates a progress row for the
 * loading view type, and hands every other row to subclasses to create and bind. Any position at
 * or past the item count counts as the extra row, so the loading row sits after the items. That
 * lets subclasses index items with the raw position. It also builds one shared date-time format
 * from a pattern template and the device's 12- or 24-hour setting.
 */
package cz.dorvezo.softphone.chime.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup

import cz.dorvezo.gui.softphone.databinding.ChimeItemProgressBinding

import java.text.SimpleDateFormat

abstract class ChimeBaseMeetingAdapter<T>(
    private val context: Context,
    private val listener: Listener,
    dateFormat: String = "dd MMM - %s",
) : ChimeBaseAdapter<ChimeBaseMeetingViewHolder>() {
    companion object {
        const val VIEW_TYPE_LOADING = 0
        const val VIEW_TYPE_COMMON_ITEM = 1
    }

    private val itemList = mutableListOf<T>()
    protected val items: List<T> get() = itemList
    /**
     * Built once at construction by replacing the template's %s with a time pattern. The default
     * gives "dd MMM - kk:mm" on 24-hour devices and "dd MMM - hh:mm a" otherwise.
     */
    protected val dateTimeFormat: SimpleDateFormat

    init {
        val is24HourFormat = DateFormat.is24HourFormat(context)
        val timeFormat = if (is24HourFormat) "kk:mm" else "hh:mm a"
        dateTimeFormat = SimpleDateFormat(String.format(dateFormat, timeFormat))
    }

    interface Listener : ChimeBaseAdapter.Listener {
        fun onJoinMeetingClicked(meetingId: Long)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ChimeBaseMeetingViewHolder {
        return if (viewType == VIEW_TYPE_LOADING) {
            createLoadingViewHolder(parent)
        } else {
            createItemViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(
        holder: ChimeBaseMeetingViewHolder,
        position: Int,
    ) {
        // Progress rows have no data to bind, so they return before the subclass is called.
        if (holder is ProgressViewHolder) {
            return
        }
        bindItemViewHolder(holder, position)
    }

    fun refreshData(data: Collection<T>) {
        itemList.clear()
        itemList.addAll(data)
        notifyDataSetChanged()
    }

    override fun getSize(): Int {
        return items.size
    }

    fun clearData() {
        itemList.clear()
    }

    private fun createLoadingViewHolder(viewGroup: ViewGroup): ProgressViewHolder {
        val progressBinding = ChimeItemProgressBinding.inflate(LayoutInflater.from(context), viewGroup, false)
        return ProgressViewHolder(progressBinding)
    }

    override fun itemViewCondition(position: Int): Boolean {
        return position >= getSize()
    }

    override fun isNextPageAvailable(): Boolean {
        return listener.isNextPageAvailable()
    }

    abstract fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ChimeBaseMeetingViewHolder

    abstract fun bindItemViewHolder(
        holder: ChimeBaseMeetingViewHolder,
        position: Int,
    )
}
