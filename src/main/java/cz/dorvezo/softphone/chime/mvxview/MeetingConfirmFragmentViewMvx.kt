/*
 * View contract for confirming scheduled meeting data: shows supplied data, returns the current
 * selection, and reports cancel or next clicks.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData

interface MeetingConfirmFragmentViewMvx : ObservableViewMvx<MeetingConfirmFragmentViewMvx.Listener> {
    interface Listener {
        fun onCancelClicked()
        fun onNextClicked()
    }

    fun showSelectedData(data: ChimeScheduleMeetingData)
    fun getSelectedData(): ChimeScheduleMeetingData
}
