/*
 * Shows the history of meeting attempts using a presenter that loads the data and a view object
 * that displays it. The fragment registers with the presenter when it is constructed, then creates
 * the view in onCreateView, registers with it too and starts the first history load.
 * Swipe-to-refresh and next-page requests from the view go to the presenter. Results come back
 * through onGetHistoryResponse to the base class's onRefreshed, and errors go to handleFailure.
 */
package cz.dorvezo.softphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.softphone.chime.mvxview.ChimeHistoryFragmentPresenter
import cz.dorvezo.softphone.chime.mvxview.ChimeHistoryFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.ChimeHistoryFragmentViewMvxImpl

/**
 * A fragment that lists the history of meeting attempts.
 */
class ChimeHistoryFragment : BaseMeetingsFragment<ChimeMeetingAttempt>(), ChimeHistoryFragmentViewMvx.Listener, ChimeHistoryFragmentPresenter.Listener {

    private val historyPresenter = ChimeHistoryFragmentPresenter()
    private lateinit var chimeHistoryFragmentViewMvx: ChimeHistoryFragmentViewMvx

    override fun getItems(): List<ChimeMeetingAttempt> {
        // toList returns a new list, so the caller gets a snapshot that later presenter updates
        // don't change.
        return historyPresenter.meetingAttempts.toList()
    }

    init {
        historyPresenter.registerListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view only gets the next-page flag as it stands at this moment.
        chimeHistoryFragmentViewMvx = ChimeHistoryFragmentViewMvxImpl(inflater, container, historyPresenter.isNextPageAvailable)
        // This is set before loading starts, so any presenter response is handled by a base class
        // that already has its view.
        baseView = chimeHistoryFragmentViewMvx

        chimeHistoryFragmentViewMvx.registerListener(this)
        historyPresenter.loadHistory()
        return chimeHistoryFragmentViewMvx.rootView
    }

    override fun onSwipeRefresh() {
        historyPresenter.refreshHistory()
    }

    override fun loadNextPage() {
        historyPresenter.loadNextPage()
    }

    override fun getErrorRes() = R.string.chime_meeting_cant_fetch_history

    override fun onGetHistoryResponse(meetingAttempts: Collection<ChimeMeetingAttempt>, nextPageAvailable: Boolean) {
        onRefreshed(meetingAttempts, nextPageAvailable)
    }

    override fun onError(error: String) {
        handleFailure(error)
    }
}
