/*
 * Binds a list of chat messages to rows. While another page is available, a loading row sits at
 * the top and shifts every message one position down. Each message row shows an avatar and a name,
 * taken from the attendee lookup or else from the message's own display name. It also shows the
 * text plus, depending on status, a send time, a sending spinner or a failure marker. A date
 * header appears only on the first message of each day, found by comparing with the message just
 * above.
 */
package cz.dorvezo.softphone.chime.adapter

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeConversationItemBinding
import cz.dorvezo.gui.softphone.databinding.ChimeItemProgressBinding
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.chime.data.MessageStatus
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable
import cz.dorvezo.util.DateTimeUtils

class ChimeConversationAdapter(
    private val context: Context,
    private val getAttendeeName: (String?) -> String?,
    private val listener: ChimeBaseAdapter.Listener,
) : ChimeBaseAdapter<ChimeConversationHolder>() {
    private val messages: MutableList<ChimeChatMessage> = mutableListOf()
    private val iconNameInitialTextSize: Int
    private val dateTimeUtils: DateTimeUtils

    /**
     * Creation time of the message above the one being bound; it is null when binding the first
     * message, which forces a date header.
     */
    private var previousTimestamp: Timestamp? = null

    init {
        iconNameInitialTextSize = AndroidUtil.getDimension(R.dimen.chime_meeting_chat_icon_name_initial_text_size)
        dateTimeUtils = DateTimeUtils()
    }

    override fun getSize(): Int {
        return messages.size
    }

    override fun loadOnScrollingDown(): Boolean {
        return false
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ChimeConversationHolder {
        // Any view type other than the common item gets a progress row.
        return if (viewType == ChimeBaseMeetingAdapter.VIEW_TYPE_COMMON_ITEM) {
            val itemBinding = ChimeConversationItemBinding.inflate(LayoutInflater.from(context), parent, false)
            ChimeConversationItemHolder(itemBinding)
        } else {
            val progressBinding = ChimeItemProgressBinding.inflate(LayoutInflater.from(context), parent, false)
            ConversationProgressViewHolder(progressBinding.root)
        }
    }

    override fun onBindViewHolder(
        holder: ChimeConversationHolder,
        position: Int,
    ) {
        if (holder !is ChimeConversationItemHolder) {
            return
        }

        val is24HourFormat = DateFormat.is24HourFormat(context)
        val pattern = if (is24HourFormat) "kk:mm" else "hh:mm a"
        // Skips the loading row: with a next page available, position 3 maps to message index 2.
        val adapterPosition = if (isNextPageAvailable()) position - 1 else position
        val message = messages[adapterPosition]
        val fqid = message.senderAccountId
        var name = getAttendeeName(fqid)

        // The lookup by sender id wins; the message's display name is used only when the lookup
        // returns null.
        if (name == null) {
            name = message.displayName
        }

        holder.conversationItemBinding.apply {
            attendeeAvatar.setImageDrawable(
                AvatarDrawable.getDefaultImage(
                    name,
                    name,
                    iconNameInitialTextSize,
                    true,
                ),
            )
            messageView.text = message.content
            nameView.text = name
            timeView.text = DateFormat.format(pattern, message.createdAt.toDate())
        }
        updateViewsVisibility(holder, MessageStatus.from(message.status))

        // The threshold is the first message's position: 1 with the loading row, 0 without. Past
        // it, the previous message sits at position minus 2 or minus 1, so position 3 with the
        // loading row reads index 1 as the one before index 2.
        if (position > if (isNextPageAvailable()) 1 else 0) {
            previousTimestamp =
                messages[position - if (isNextPageAvailable()) 2 else 1].createdAt
        } else if (position == if (isNextPageAvailable()) 1 else 0) {
            previousTimestamp = null
        }
        // The header is hidden only when a previous message exists and falls on the same day;
        // otherwise the day is labelled.
        if (previousTimestamp != null &&
            DateTimeUtils.isSameDay(message.createdAt.toDate(), previousTimestamp?.toDate())
        ) {
            holder.conversationItemBinding.chatDateView.visibility = View.GONE
        } else {
            holder.conversationItemBinding.chatDateView.visibility = View.VISIBLE
            // The comparisons are strict, so a time exactly on a boundary matches none of the
            // relative labels and falls through to the formatted date.
            if (message.createdAt.toDate().after(dateTimeUtils.dateBoundaryTomorrow) &&
                message.createdAt.toDate().before(dateTimeUtils.dateBoundaryDayAfterTomorrow)
            ) {
                holder.conversationItemBinding.chatDateView.setDate(context.getString(R.string.day_tomorrow))
            } else if (message.createdAt.toDate().after(dateTimeUtils.dateBoundaryToday) &&
                message.createdAt.toDate().before(dateTimeUtils.dateBoundaryTomorrow)
            ) {
                holder.conversationItemBinding.chatDateView.setDate(context.getString(R.string.day_today))
            } else if (message.createdAt.toDate().after(dateTimeUtils.dateBoundaryYesterday) &&
                message.createdAt.toDate().before(dateTimeUtils.dateBoundaryToday)
            ) {
                holder.conversationItemBinding.chatDateView.setDate(context.getString(R.string.day_yesterday))
            } else {
                holder.conversationItemBinding.chatDateView.setDate(dateTimeUtils.getFormattedDate(message.createdAt.toDate()))
            }
        }
    }

    /**
     * Only position 0 is the extra row, and only while a next page is available.
     */
    override fun itemViewCondition(position: Int): Boolean {
        return isNextPageAvailable() && position == 0
    }

    override fun isNextPageAvailable(): Boolean {
        return listener.isNextPageAvailable()
    }

    /**
     * Shows the spinner only while sending and the failure view only on failure; the time view
     * shows in every other status.
     */
    private fun updateViewsVisibility(
        holder: ChimeConversationItemHolder,
        messageStatus: MessageStatus,
    ) {
        updateViewsVisibility(holder.conversationItemBinding.progressbar, messageStatus == MessageStatus.SENDING)
        updateViewsVisibility(holder.conversationItemBinding.failedView, messageStatus == MessageStatus.FAILED)
        updateViewsVisibility(
            holder.conversationItemBinding.timeView,
            messageStatus != MessageStatus.SENDING && messageStatus != MessageStatus.FAILED,
        )
    }

    private fun updateViewsVisibility(
        view: View,
        visible: Boolean,
    ) {
        if (visible) {
            view.visibility = View.VISIBLE
        } else if (!visible) {
            view.visibility = View.GONE
        }
    }

    /**
     * Replaces all messages and redraws the whole list.
     */
    fun refreshData(data: Collection<ChimeChatMessage>) {
        messages.clear()
        messages.addAll(data)
        notifyDataSetChanged()
    }
}
