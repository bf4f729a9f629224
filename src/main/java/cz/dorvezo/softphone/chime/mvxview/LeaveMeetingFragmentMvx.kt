/*
 * View contract for the leave-meeting dialog: three button callbacks for listeners, plus
 * updateView to fit the choices to the user's role.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface LeaveMeetingFragmentMvx : ObservableViewMvx<LeaveMeetingFragmentMvx.Listener> {
    interface Listener {
        fun onEndMeetingForAllClicked()
        fun onCancelClicked()
        fun onLeaveMeetingClicked()
    }

    fun updateView(ownerOrModerator: Boolean, moderatorCount: Int)
}
