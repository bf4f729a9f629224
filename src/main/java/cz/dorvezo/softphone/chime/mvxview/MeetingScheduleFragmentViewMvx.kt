package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData

/**
 * Contract of fragment view.
 */
interface MeetingScheduleFragmentViewMvx : ObservableViewMvx<MeetingScheduleFragmentViewMvx.Listener> {

    /**
     * Nullable, so callers must handle the case where the view gives no selection.
     */
    val selectedData: ChimeScheduleMeetingData?

    /**
     * Changes some parts of the views to show newly selected room.
     */
    fun setRoomSelected(room: ChimeMeetingRoom)

    /**
     * Updates views to show scheduled meeting data in case the fragment is refreshed or changed.
     */
    fun showSelectedData(data: ChimeScheduleMeetingData)

    /**
     * None of these callbacks carries arguments, so handlers read the view state, such as
     * selectedData, themselves.
     */
    interface Listener {

        fun onSelectRoomsClicked()

        fun onCancelClicked()

        fun onNextClicked()
    }
}
