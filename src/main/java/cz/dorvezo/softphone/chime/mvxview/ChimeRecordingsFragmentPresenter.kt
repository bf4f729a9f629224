/*
 * Keeps a growing list of recordings fetched page by page from the meeting handler and reports the
 * whole list to listeners after each page. loadNextPage asks for page nextPage, and
 * onRecordingsResponse appends the result, moves the counter on and notifies listeners. The
 * loading flag lets only one request run at a time. refreshRecordings cancels that request and
 * starts again from page zero, while loadRecordings fetches only when nothing is cached.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.softphone.chime.data.ChimeRecording
import cz.dorvezo.softphone.chime.data.PageInfo
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler

/** The recordings of the user's rooms, newest first, loaded page by page. */
class ChimeRecordingsFragmentPresenter : BaseObservablePresenterMvx<ChimeRecordingsFragmentPresenter.Listener>() {

    interface Listener {
        fun onGetRecordingsResponse(recordings: Collection<ChimeRecording>, nextPageAvailable: Boolean)
        fun onError(error: String)
    }

    private val meetingHandler = ChimeMeetingHandler.getInstance()
    private val _recordings = mutableListOf<ChimeRecording>()
    /**
     * Zero-based number of the next page to ask for, set from the last response.
     */
    private var nextPage = 0L
    private var loading = false
    /**
     * Handle of the running request, kept so refreshRecordings can cancel it; -1 before any
     * request.
     */
    private var pageRequest = -1

    var isNextPageAvailable = true
        private set

    val recordings: Collection<ChimeRecording> get() = _recordings

    fun loadRecordings() {
        // A cached list is sent again without a request. After a failed first page the list is
        // empty, but isNextPageAvailable is false, so this does nothing until refreshRecordings.
        if (_recordings.isEmpty()) loadNextPage() else listeners.forEach { it.onGetRecordingsResponse(recordings, isNextPageAvailable) }
    }

    fun refreshRecordings() {
        _recordings.clear()
        // The running request is cancelled and loading is cleared before the reset, so the
        // loadNextPage below is not blocked by the old request.
        meetingHandler.cancelRequest(pageRequest)
        loading = false
        nextPage = 0
        isNextPageAvailable = true
        loadNextPage()
    }

    fun loadNextPage() {
        if (loading || !isNextPageAvailable) return
        loading = true
        pageRequest = meetingHandler.getRecordings(nextPage, ::onRecordingsResponse)
    }

    private fun onRecordingsResponse(page: Array<ChimeRecording>, pageInfo: PageInfo, status: StatusInfo) {
        loading = false
        if (!status.success) {
            // A failure stops paging; only refreshRecordings sets the flag back.
            isNextPageAvailable = false
            listeners.forEach { it.onError(status.message) }
            return
        }
        _recordings.addAll(page)
        // Page numbers are zero-based. For example, page 2 of totalPages 3 gives nextPage 3, and 3
        // < 3 is false, so paging ends.
        nextPage = pageInfo.number + 1
        isNextPageAvailable = nextPage < pageInfo.totalPages
        listeners.forEach { it.onGetRecordingsResponse(recordings, isNextPageAvailable) }
    }
}
