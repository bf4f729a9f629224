/*
 * Loads Chime meeting history page by page and keeps every received attempt in one growing list.
 * The first request fetches without a page number, and each later page asks for the stored page
 * number plus one, so loadNextPage needs a successful response with page info first. Responses
 * append attempts, store the page info and recompute whether more pages exist before notifying
 * listeners. loadHistory serves the cached list when it is not empty, and refreshHistory cancels
 * any pending request, clears all state and starts over.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.softphone.chime.data.ChimeMeetingAttempt
import cz.dorvezo.softphone.chime.data.PageInfo
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler

class ChimeHistoryFragmentPresenter :
    BaseObservablePresenterMvx<ChimeHistoryFragmentPresenter.Listener>() {

    val isNextPageAvailable: Boolean get() = nextPageAvailable
    /**
     * Read-only view of the same list, so it reflects later additions.
     */
    val meetingAttempts: Collection<ChimeMeetingAttempt> get() = _meetingAttempts

    private var nextPageAvailable = true
    private var nextPageInfo: PageInfo? = null
    private val _meetingAttempts = mutableListOf<ChimeMeetingAttempt>()
    /**
     * Stays -1 until the first request.
     */
    private var historyRequest = -1

    private val meetingHandler = ChimeMeetingHandler.getInstance()

    interface Listener {
        fun onGetHistoryResponse(meetingAttempts: Collection<ChimeMeetingAttempt>, nextPageAvailable: Boolean)

        fun onError(error: String)
    }

    fun loadNextPage() {
        // Throws if no response has stored page info yet.
        historyRequest = meetingHandler.loadHistoryNextPage(nextPageInfo!!.number + 1, ::onGetHistoryResponse)
    }

    fun refreshHistory() {
        meetingHandler.cancelRequest(historyRequest)
        nextPageAvailable = true
        nextPageInfo = null
        _meetingAttempts.clear()

        loadHistory()
    }

    fun loadHistory() {
        if (_meetingAttempts.isEmpty()) {
            historyRequest = meetingHandler.getHistory(callback = ::onGetHistoryResponse)
        } else {
            listeners.forEach {
                it.onGetHistoryResponse(meetingAttempts, nextPageAvailable)
            }
        }
    }

    @Suppress("CascadeIf")
    internal fun onGetHistoryResponse(
        joinAttempts: Array<ChimeMeetingAttempt>,
        pageInfo: PageInfo?,
        info: StatusInfo,
    ) {
        if (info.success) {
            _meetingAttempts.addAll(joinAttempts)

            this.nextPageInfo = pageInfo
            if (pageInfo != null) {
                // With zero-based pages, number 2 of totalPages 3 gives 2 < 2, false, so no next
                // page; when pageInfo is null the previous flag is kept.
                nextPageAvailable = pageInfo.number < pageInfo.totalPages - 1
            }

            listeners.forEach {
                it.onGetHistoryResponse(meetingAttempts, nextPageAvailable)
            }
        } else {
            // On failure the list and paging state are left unchanged.
            listeners.forEach {
                it.onError(info.message)
            }
        }
    }
}
