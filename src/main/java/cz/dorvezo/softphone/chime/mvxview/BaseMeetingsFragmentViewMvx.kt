/*
 * View contract for a paged meeting list: it receives refreshed items with a next-page flag and
 * reports paging, refresh and join events.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ViewMvx

interface BaseMeetingsFragmentViewMvx<T> : ViewMvx {
    fun onRefreshed(items: Collection<T>, nextPageAvailable: Boolean)

    interface Listener {
        fun onLoadNextPage()
        fun onSwipeRefresh()
        fun onJoinMeetingClicked(meetingId: Long)
    }
}
