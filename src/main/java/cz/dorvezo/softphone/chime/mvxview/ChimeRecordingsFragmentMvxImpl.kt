/*
 * Shows recordings in the shared meetings list layout, and each row's button follows the state
 * that getDownloadState gives for the recording's URL and file name. Not started shows a download
 * icon that reports a download request. Downloading shows the percent from getDownloadProgress
 * with the button disabled. Complete shows a play icon that reports a play request with the row
 * title and file name. Progress reaches the screen only when notifyUpdate redraws all rows.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeMeetingItemBinding
import cz.dorvezo.gui.softphone.databinding.ChimeMeetingsBinding
import cz.dorvezo.softphone.chime.adapter.ChimeBaseMeetingAdapter
import cz.dorvezo.softphone.chime.adapter.ChimeBaseMeetingViewHolder
import cz.dorvezo.softphone.chime.data.ChimeRecording
import cz.dorvezo.softphone.chime.data.DownloadState

/** The recordings of the user's rooms, each downloaded once and then played. */
class ChimeRecordingsFragmentMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    nextPageAvailable: Boolean,
    private val getDownloadState: (url: String, filename: String) -> DownloadState,
    private val getDownloadProgress: (url: String) -> Int,
) : BaseMeetingsFragmentViewMvxImpl<ChimeRecording, ChimeRecordingsFragmentMvx.Listener>(
    ChimeMeetingsBinding.inflate(inflater, container, false),
    nextPageAvailable,
    AndroidUtil.getDimension(R.dimen.chime_meeting_history_item_top_margin),
    R.string.chime_meeting_recordings_title
), ChimeRecordingsFragmentMvx {

    init {
        initialize()
    }

    override fun createAdapter(): ChimeBaseMeetingAdapter<ChimeRecording> = RecordingsAdapter(context)

    /**
     * Rebinds every row, which asks again for each state and percentage.
     */
    override fun notifyUpdate() = notifyDataSetChanged()

    private inner class RecordingsAdapter(private val context: Context) :
        ChimeBaseMeetingAdapter<ChimeRecording>(context, this@ChimeRecordingsFragmentMvxImpl) {

        override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
            ChimeBaseMeetingViewHolder(ChimeMeetingItemBinding.inflate(LayoutInflater.from(context), parent, false))

        override fun bindItemViewHolder(holder: ChimeBaseMeetingViewHolder, position: Int) {
            val recording = items[position]
            // A recording without a meeting name is titled by its meeting id, and the same title
            // is passed on when it is played.
            val title = recording.meetingName.ifEmpty { recording.meetingId.toString() }
            (holder.viewBinding as ChimeMeetingItemBinding).apply {
                mainTextView.text = title
                secondaryTextView.text = dateTimeFormat.format(recording.createdAt.toDate())
                when (getDownloadState(recording.url, recording.fileName)) {
                    DownloadState.NOT_STARTED -> {
                        // Each branch sets both text and icon because rows are reused and would
                        // otherwise keep the previous state's look.
                        joinMeetingView.text = ""
                        joinMeetingView.icon = AndroidUtil.getDrawable(android.R.drawable.stat_sys_download)
                        joinMeetingView.isEnabled = true
                        joinMeetingView.setOnClickListener {
                            listeners.forEach { it.onDownloadRecordingClicked(recording.url, recording.fileName) }
                        }
                    }
                    DownloadState.DOWNLOADING -> {
                        joinMeetingView.icon = null
                        joinMeetingView.text = "${getDownloadProgress(recording.url)}%"
                        // A reused row may still carry a click listener from an earlier bind;
                        // while disabled the button does not fire it.
                        joinMeetingView.isEnabled = false
                    }
                    DownloadState.COMPLETE -> {
                        joinMeetingView.text = ""
                        joinMeetingView.icon = AndroidUtil.getDrawable(R.drawable.ic_media_play)
                        joinMeetingView.isEnabled = true
                        joinMeetingView.setOnClickListener {
                            listeners.forEach { it.onPlayRecordingClicked(title, recording.fileName) }
                        }
                    }
                }
            }
        }
    }
}
