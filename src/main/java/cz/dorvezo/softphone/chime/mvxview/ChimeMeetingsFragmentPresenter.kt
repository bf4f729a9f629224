/*
 * Holds the room list as LiveData and pages through ChimeMeetingHandler.loadMeetingsNextPage, one
 * request at a time, guarded by the loading flag. Each answer appends the rooms not yet listed,
 * and the first page also puts the personal room at the top. refreshMeetings cancels the request
 * in flight and starts again from page 0, while addMeeting, updateMeeting and deleteMeeting edit
 * the list locally. A failed load stops further paging and passes the message to every listener.
 */
package cz.dorvezo.softphone.chime.mvxview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.PageInfo
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler

/** The user's rooms, the personal one first, loaded page by page. */
class ChimeMeetingsFragmentPresenter : BaseObservablePresenterMvx<ChimeMeetingsFragmentPresenter.Listener>() {

    interface Listener {
        fun onError(error: String)
    }

    private val meetingHandler = ChimeMeetingHandler.getInstance()
    private val meetingsData = MutableLiveData<List<ChimeMeetingRoom>>(emptyList())
    private var nextPage = 0L
    private var loading = false
    /**
     * Id of the last page request, kept so refreshMeetings can cancel it; -1 matches no request.
     */
    private var pageRequest = -1

    var isNextPageAvailable = true
        private set

    val meetings: LiveData<List<ChimeMeetingRoom>> get() = meetingsData

    fun loadMeetings() {
        // A non-empty list is assigned to itself so that observers receive it again without a
        // reload.
        if (meetingsData.value.isNullOrEmpty()) loadNextPage() else meetingsData.value = meetingsData.value
    }

    fun refreshMeetings() {
        nextPage = 0
        isNextPageAvailable = true
        // After the cancel a late answer for the old page never reaches onMeetingsResponse, so it
        // cannot append to the cleared list.
        meetingHandler.cancelRequest(pageRequest)
        loading = false
        meetingsData.value = emptyList()
        loadNextPage()
    }

    fun loadNextPage() {
        // A call made while a page is loading, or after the last page, does nothing.
        if (loading || !isNextPageAvailable) return
        loading = true
        pageRequest = meetingHandler.loadMeetingsNextPage(nextPage, ::onMeetingsResponse)
    }

    private fun onMeetingsResponse(rooms: Array<ChimeMeetingRoom>, personal: ChimeMeetingRoom?, pageInfo: PageInfo, status: StatusInfo) {
        loading = false
        if (!status.success) {
            // Paging stays off after a failure until refreshMeetings turns it back on.
            isNextPageAvailable = false
            listeners.forEach { it.onError(status.message) }
            return
        }
        val list = meetingsData.value.orEmpty().toMutableList()
        // The personal room is placed at the top only for page 0.
        if (pageInfo.number == 0L && personal != null) list.add(0, personal)
        rooms.forEach { room -> if (list.none { it.id == room.id }) list.add(room) }
        nextPage = pageInfo.number + 1
        // Example: an answer for page 0 with totalPages 3 sets nextPage to 1 and keeps paging; the
        // answer for page 2 sets nextPage to 3 and stops.
        isNextPageAvailable = nextPage < pageInfo.totalPages
        meetingsData.value = list
    }

    /**
     * Throws when the position is outside the list.
     */
    fun getRoomAtPosition(position: Int): ChimeMeetingRoom = meetingsData.value!![position]

    fun addMeeting(meetingRoom: ChimeMeetingRoom) {
        val list = meetingsData.value.orEmpty().toMutableList()
        // A new room goes right after the personal room when that room leads the list, and
        // otherwise at the top.
        val at = if (list.firstOrNull()?.personal == true) 1 else 0
        list.add(at, meetingRoom)
        meetingsData.value = list
    }

    fun updateMeeting(meetingRoom: ChimeMeetingRoom) {
        val list = meetingsData.value.orEmpty()
        // A room that is not listed is ignored instead of added.
        if (list.none { it.id == meetingRoom.id }) return
        meetingsData.value = list.map { if (it.id == meetingRoom.id) meetingRoom else it }
    }

    fun deleteMeeting(meetingId: Long) {
        meetingsData.value = meetingsData.value.orEmpty().filter { it.id != meetingId }
    }
}
