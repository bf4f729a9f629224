/*
 * Loads meeting rooms page by page from the shared ChimeMeetingHandler and accumulates them in one
 * observable list read through getRoomsSelectionData. fetchRoomsSelectionData asks for the page
 * after the last loaded one, and refreshRoomsSelectionData restarts from page zero. Each response
 * either updates the list and paging state or reports its status message to listeners.
 */
package cz.dorvezo.softphone.chime.mvxview

import androidx.lifecycle.LiveData
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.PageInfo
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.util.InternalLiveData

/**
 * Fragment presenter. Provides the rooms selection data needed by fragment and handles the paged loading of rooms.
 */
class MeetingScheduleFragmentPresenter : BaseObservablePresenterMvx<MeetingScheduleFragmentPresenter.Listener>() {

    private val meetingHandler = ChimeMeetingHandler.getInstance()
    /**
     * Starts true so the first page can be requested; fetchRoomsSelectionData itself does not
     * consult it.
     */
    private var roomsNextPageAvailable = true
    /**
     * -1 means no page loaded yet, so the first fetch requests page 0.
     */
    private var roomsCurrentPage = -1L

    private val roomsSelection = InternalLiveData<List<ChimeMeetingRoom>>(ArrayList())

    fun getRoomsSelectionData(): LiveData<List<ChimeMeetingRoom>> {
        return roomsSelection
    }

    fun isRoomsSelectionDataAvailable(): Boolean {
        return roomsNextPageAvailable
    }

    fun fetchRoomsSelectionData() {
        meetingHandler.loadMeetingsNextPage(roomsCurrentPage + 1, this::onFetchRoomsResponse)
    }

    fun refreshRoomsSelectionData() {
        roomsNextPageAvailable = true
        roomsCurrentPage = -1L
        fetchRoomsSelectionData()
    }

    private fun onFetchRoomsResponse(rooms: Array<ChimeMeetingRoom>, personalRoom: ChimeMeetingRoom?,
                                     pageInfo: PageInfo, status: StatusInfo) {
        if (status.success) {
            // the backing list is created mutable, so newly fetched rooms are appended in place
            roomsSelection.updateValue { value ->
                val list = value as MutableList<ChimeMeetingRoom>
                // A page-0 response replaces the list, which is how a refresh discards old rooms.
                if (pageInfo.number == 0L) list.clear()
                list.addAll(rooms.toList())
            }

            // Advanced only on success, so a failed fetch is requested again at the same page next
            // time.
            roomsCurrentPage = pageInfo.number
            // Example: with totalPages 3, pages 0 and 1 leave more available and page 2 sets
            // false; totalPages 0 gives 0 < -1, false.
            roomsNextPageAvailable = pageInfo.number < (pageInfo.totalPages - 1)
        } else {
            // On failure the list and paging state are left unchanged.
            listeners.forEach { listener -> listener.onError(status.message) }
        }
    }

    interface Listener {
        fun onError(message: String)
    }

}
