/*
 * View contract for the room list: besides the shared list behaviour, it reports by item position
 * a tap for room settings, a scheduling request and a share request.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom

interface ChimeMeetingsFragmentViewMvx : ObservableViewMvx<ChimeMeetingsFragmentViewMvx.Listener>, BaseMeetingsFragmentViewMvx<ChimeMeetingRoom> {
    interface Listener : BaseMeetingsFragmentViewMvx.Listener {
        fun onMeetingSettingClicked(position: Int)
        fun onMeetingScheduleClicked(position: Int)
        fun onShareMeetingClicked(position: Int)
    }
}
