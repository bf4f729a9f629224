/*
 * Builds the meeting history screen on the shared meetings-list view, passing it the inflated
 * binding, the flag saying whether another page exists, a top margin for items and the history
 * title. Its only addition is an adapter for meeting attempts.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.view.LayoutInflater
import android.view.ViewGroup
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeMeetingsBinding
import cz.dorvezo.softphone.chime.adapter.ChimeBaseMeetingAdapter
import cz.dorvezo.softphone.chime.adapter.ChimeHistoryAdapter
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttempt

class ChimeHistoryFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    nextPageAvailable: Boolean,
) : BaseMeetingsFragmentViewMvxImpl<ChimeMeetingAttempt, ChimeHistoryFragmentViewMvx.Listener>(
    ChimeMeetingsBinding.inflate(inflater, container, false),
    nextPageAvailable,
    AndroidUtil.getDimension(R.dimen.chime_meeting_history_item_top_margin),
    R.string.chime_meeting_history_title
),
    ChimeHistoryFragmentViewMvx {

    init {
        // Runs only after this subclass's constructor, rather than inside the base constructor.
        initialize()
    }

    override fun createAdapter(): ChimeBaseMeetingAdapter<ChimeMeetingAttempt> = ChimeHistoryAdapter(context, this)
}
