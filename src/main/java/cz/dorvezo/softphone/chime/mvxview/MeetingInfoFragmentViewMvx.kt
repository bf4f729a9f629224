package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * Room details of the running meeting. Values the user taps are passed out for copying.
 */
interface MeetingInfoFragmentViewMvx : ObservableViewMvx<MeetingInfoFragmentViewMvx.Listener> {
    interface Listener {
        /** A copy icon was tapped next to [text]. */
        fun onIconClicked(text: String)
        fun onCancelClicked()
    }
}
