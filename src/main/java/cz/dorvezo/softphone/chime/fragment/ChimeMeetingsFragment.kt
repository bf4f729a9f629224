/*
 * Shows the user's Chime meeting rooms in a paged, refreshable list. It owns a presenter,
 * registers as its listener at construction, and observes the presenter's meetings LiveData so
 * that each new list reaches the base class through onRefreshed. onCreateView builds the Mvx view,
 * gives it to the base class as baseView and starts loading. Row clicks are mapped to rooms by
 * position and passed to the parent interface. Refresh, paging and add, update or delete requests
 * from outside all go to the presenter.
 */
package cz.dorvezo.softphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.mvxview.ChimeMeetingsFragmentPresenter
import cz.dorvezo.softphone.chime.mvxview.ChimeMeetingsFragmentViewMvx
import cz.dorvezo.softphone.chime.mvxview.ChimeMeetingsFragmentViewMvxImpl

class ChimeMeetingsFragment : BaseMeetingsFragment<ChimeMeetingRoom>(),
    ChimeMeetingsFragmentViewMvx.Listener,
    ChimeMeetingsFragmentPresenter.Listener {

    private lateinit var chimeMeetingsFragmentViewMvx: ChimeMeetingsFragmentViewMvx

    private val chimeMeetingsPresenter = ChimeMeetingsFragmentPresenter()

    init {
        // Registered in init rather than in a lifecycle callback, so presenter errors reach
        // onError from the moment the fragment exists.
        chimeMeetingsPresenter.registerListener(this)
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The observer is tied to the fragment's lifecycle, and each delivered list is paired with
        // the presenter's current next-page flag.
        chimeMeetingsPresenter.meetings.observe(this, this::onGetMeetingsResponse)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        chimeMeetingsFragmentViewMvx = ChimeMeetingsFragmentViewMvxImpl(
            inflater,
            container,
            chimeMeetingsPresenter.isNextPageAvailable
        )
        baseView = chimeMeetingsFragmentViewMvx
        chimeMeetingsFragmentViewMvx.registerListener(this)
        // Runs on every view creation, so a recreated view fetches the meetings again.
        chimeMeetingsPresenter.loadMeetings()
        return chimeMeetingsFragmentViewMvx.rootView
    }

    /**
     * Copies the current LiveData value, so callers get a snapshot; before the first response
     * arrives it is an empty list.
     */
    override fun getItems(): List<ChimeMeetingRoom> = chimeMeetingsPresenter.meetings.value
        ?.toList()
        ?: emptyList()

    /**
     * With no parent interface attached the click is dropped, and the elvis to Unit keeps the
     * expression's type Unit.
     */
    override fun onMeetingSettingClicked(position: Int) =
        getParentInterface()?.onMeetingSetup(chimeMeetingsPresenter.getRoomAtPosition(position)) ?: Unit

    override fun onMeetingScheduleClicked(position: Int) =
        getParentInterface()?.onMeetingSchedule(chimeMeetingsPresenter.getRoomAtPosition(position)) ?: Unit

    override fun onShareMeetingClicked(position: Int) =
        getParentInterface()?.onShareMeetingClicked(chimeMeetingsPresenter.getRoomAtPosition(position)) ?: Unit

    override fun onSwipeRefresh() = chimeMeetingsPresenter.refreshMeetings()

    override fun loadNextPage() = chimeMeetingsPresenter.loadNextPage()

    @StringRes
    override fun getErrorRes() = R.string.chime_meeting_cant_fetch_meetings

    override fun onError(error: String) = handleFailure(error)

    private fun onGetMeetingsResponse(meetings: List<ChimeMeetingRoom>) {
        onRefreshed(meetings, chimeMeetingsPresenter.isNextPageAvailable)
    }

    fun addMeeting(meetingRoom: ChimeMeetingRoom) = chimeMeetingsPresenter.addMeeting(meetingRoom)

    fun updateMeeting(meetingRoom: ChimeMeetingRoom) = chimeMeetingsPresenter.updateMeeting(meetingRoom)

    fun deleteMeeting(meetingId: Long) = chimeMeetingsPresenter.deleteMeeting(meetingId)
}
