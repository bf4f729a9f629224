/*
 * Shows the meeting rooms in the shared meetings list layout, and RoomsAdapter binds each room to
 * one item row. The row's join button passes the room id to onJoinMeetingClicked. A tap on the row
 * reports its position as a settings request, and a long press opens a popup menu whose two
 * entries report that position as a scheduling or a share request. Each report goes to every
 * registered listener.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupMenu
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeMeetingItemBinding
import cz.dorvezo.gui.softphone.databinding.ChimeMeetingsBinding
import cz.dorvezo.softphone.chime.adapter.ChimeBaseMeetingAdapter
import cz.dorvezo.softphone.chime.adapter.ChimeBaseMeetingViewHolder
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.utils.getFormattedMeetingId

/** The user's meeting rooms: a tap opens the room settings, a long press offers scheduling and sharing. */
class ChimeMeetingsFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    nextPageAvailable: Boolean,
) : BaseMeetingsFragmentViewMvxImpl<ChimeMeetingRoom, ChimeMeetingsFragmentViewMvx.Listener>(
    ChimeMeetingsBinding.inflate(inflater, container, false),
    nextPageAvailable,
    AndroidUtil.getDimension(R.dimen.chime_meeting_history_item_top_margin),
    R.string.chime_meeting_meetings_title
), ChimeMeetingsFragmentViewMvx {

    init {
        initialize()
    }

    override fun createAdapter(): ChimeBaseMeetingAdapter<ChimeMeetingRoom> = RoomsAdapter(context)

    private inner class RoomsAdapter(private val context: Context) :
        ChimeBaseMeetingAdapter<ChimeMeetingRoom>(context, this@ChimeMeetingsFragmentViewMvxImpl) {

        override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
            ChimeBaseMeetingViewHolder(ChimeMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false))

        override fun bindItemViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int) {
            val room = items[position]
            val formattedId = getFormattedMeetingId(room.id.toString())
            (holder.viewBinding as ChimeMeetingItemBinding).apply {
                // A room with an empty name shows its formatted id on both lines.
                mainTextView.text = room.name.ifEmpty { formattedId }
                secondaryTextView.text = formattedId
                joinMeetingView.setOnClickListener { onJoinMeetingClicked(room.id) }
                // holder.adapterPosition is read when the click happens, not when the row is
                // bound, so the reported position follows later changes to the list.
                root.setOnClickListener { listeners.forEach { it.onMeetingSettingClicked(holder.adapterPosition) } }
                root.setOnLongClickListener { view ->
                    PopupMenu(context, view).apply {
                        menu.add(0, MENU_SCHEDULE, 0, R.string.chime_meeting_schedule_meeting)
                        menu.add(0, MENU_SHARE, 1, R.string.chime_meeting_share_meeting_room_info)
                        setOnMenuItemClickListener { item ->
                            val at = holder.adapterPosition
                            listeners.forEach {
                                // Any item other than MENU_SCHEDULE is treated as the share entry.
                                if (item.itemId == MENU_SCHEDULE) it.onMeetingScheduleClicked(at) else it.onShareMeetingClicked(at)
                            }
                            true
                        }
                    }.show()
                    // Returning true consumes the long press, so no ordinary click, and no
                    // settings request, follows it.
                    true
                }
            }
        }
    }

    companion object {
        /**
         * These ids only tell the two menu entries apart inside this popup.
         */
        private const val MENU_SCHEDULE = 1
        private const val MENU_SHARE = 2
    }
}
