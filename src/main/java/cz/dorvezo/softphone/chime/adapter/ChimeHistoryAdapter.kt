/*
 * Shows past meeting attempts, one row each, with a title, a formatted creation time and a join
 * button that reports the meeting id to the listener.
 */
package cz.dorvezo.softphone.chime.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import cz.dorvezo.gui.softphone.databinding.ChimeMeetingItemBinding
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttempt

/**
 * History meetings adapter. Handles list of ChimeMeetingAttempt items.
 */
class ChimeHistoryAdapter(
    private val context: Context,
    private val listener: ChimeBaseMeetingAdapter.Listener,
) : ChimeBaseMeetingAdapter<ChimeMeetingAttempt>(context, listener) {
    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ChimeBaseMeetingViewHolder {
        val itemBinding =
            ChimeMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return ChimeBaseMeetingViewHolder(itemBinding)
    }

    override fun bindItemViewHolder(
        holder: ChimeBaseMeetingViewHolder,
        position: Int,
    ) {
        // The raw position indexes items directly because the base puts its loading row after the
        // items.
        val item = items[position]
        val title = item.meetingName ?: ""
        // A null or empty meeting name falls back to the id, so id 42 shows as "42".
        val name = if (title.isEmpty()) item.meetingId.toString() else title
        // The cast holds because createItemViewHolder always wraps a ChimeMeetingItemBinding.
        val binding = holder.viewBinding as ChimeMeetingItemBinding

        binding.apply {
            mainTextView.text = name
            secondaryTextView.text = dateTimeFormat.format(item.createdAt.toDate())

            joinMeetingView.setOnClickListener {
                listener.onJoinMeetingClicked(item.meetingId)
            }
        }
    }
}
