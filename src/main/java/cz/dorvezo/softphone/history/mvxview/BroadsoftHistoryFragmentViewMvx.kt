/*
 * A view contract whose listener receives the base history callbacks plus a swipe-refresh request.
 */
package cz.dorvezo.softphone.history.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface BroadsoftHistoryFragmentViewMvx : ObservableViewMvx<BroadsoftHistoryFragmentViewMvx.Listener> {

    interface Listener : BaseHistoryFragmentViewMvx.Listener {
        fun onSwipeRefresh()
    }
}
