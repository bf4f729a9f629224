/*
 * Lists upcoming calendar events, earliest first, in a RecyclerView that can also show a progress
 * row, and forwards row, info and join taps to a Listener. refreshList replaces the single events
 * list that binding, the click handlers and the size checks all read by adapter position.
 */
package cz.dorvezo.softphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import cz.dorvezo.gui.softphone.databinding.ChimeItemProgressBinding
import cz.dorvezo.gui.softphone.databinding.ChimeScheduleMeetingItemBinding
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.utils.getStringDateClient

class UpcomingMeetingsAdapter(private val context: Context, private val listener: Listener) :
    ChimeBaseAdapter<UpcomingMeetingsAdapter.UpcomingMeetingsHolder>() {

    private val events = mutableListOf<ChimeCalendarEvent>()
    private val timeFormat = "HH:mm"
    private val dateFormat = "d MMM"


    interface Listener {
        fun onUpcomingEventClicked(event: ChimeCalendarEvent)

        fun onUpcomingEventInfoClicked(event: ChimeCalendarEvent)

        fun onUpcomingEventJoinClicked(event: ChimeCalendarEvent)

    }


    fun refreshList(events: Collection<ChimeCalendarEvent>) {
        this.events.clear()
        this.events.addAll(events)

        // Sort by start date so the earliest event comes first; a list of zero or one event needs
        // no sorting.
        if(this.events.size > 1)
            this.events.sortBy { it.eventStartDate }

        // Every row is redrawn, since the whole list may have changed.
        this.notifyDataSetChanged()
    }

    inner class UpcomingMeetingsHolder(val itemBinding: ViewBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        init {
            itemView.setOnClickListener {
                // getOrNull makes a tap on a row without an event, such as a progress row past the
                // end of the list, do nothing instead of throwing.
                events.getOrNull(adapterPosition)?.let {
                    listener.onUpcomingEventClicked(it)
                }

            }

            // Only meeting rows have info and join buttons, and their handlers index the list
            // directly.
            if (itemBinding is ChimeScheduleMeetingItemBinding) {

                itemBinding.infoView.setOnClickListener {
                    listener.onUpcomingEventInfoClicked(
                        events[adapterPosition]
                    )

                }
                itemBinding.meetingRunningView.setOnClickListener {
                    listener.onUpcomingEventJoinClicked(
                        events[adapterPosition]
                    )

                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpcomingMeetingsHolder {
        val view: UpcomingMeetingsHolder
        // View type 1 gets a meeting row; any other value gets a progress row.
        if (viewType == 1)
            view = UpcomingMeetingsHolder(
                ChimeScheduleMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false)
            )
        else view = UpcomingMeetingsHolder(
            ChimeItemProgressBinding.inflate(LayoutInflater.from(context), parent, false)
        )
        return view
    }

    override fun onBindViewHolder(holder: UpcomingMeetingsHolder, position: Int) {
        val itemBinding = holder.itemBinding
        // Progress rows have nothing to bind.
        if (itemBinding is ChimeScheduleMeetingItemBinding) {
            val event = events[position]

            val time = getStringDateClient(event.eventStartDate,
                timeFormat
            )

            val date = getStringDateClient(event.eventStartDate,
                dateFormat
            )
            val isJoinable = event.isMeetingRunning
            itemBinding.titleView.text = event.title
            itemBinding.timeView.text = time
            itemBinding.dateView.text = date
            // Running meetings show only the join button and other meetings only the info button,
            // so exactly one of the two is visible.
            itemBinding.infoView.visibility = if (isJoinable) View.GONE else View.VISIBLE
            itemBinding.meetingRunningView.visibility = if (isJoinable) View.VISIBLE else View.GONE

        }
    }

    override fun getSize(): Int = events.size

    /**
     * True for positions at or past the end of the events. For example, with 3 events position 3
     * gives true and position 2 gives false.
     */
    override fun itemViewCondition(position: Int): Boolean {
        return position >= this.getSize();
    }

    /**
     * Reports a next page only while no events are loaded.
     */
    override fun isNextPageAvailable(): Boolean {
        return events.isEmpty()
    }

}
