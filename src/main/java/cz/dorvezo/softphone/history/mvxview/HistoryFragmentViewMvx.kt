/*
 * A history view that exposes its adapter items and visible range; its listener is also asked to
 * load streams.
 */
package cz.dorvezo.softphone.history.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface HistoryFragmentViewMvx : BaseHistoryFragmentViewMvx, ObservableViewMvx<HistoryFragmentViewMvx.Listener> {
    fun getAdapterItem(position: Int): Any?
    fun getFirstVisibleItem(): Int
    fun getVisibleItemCount(): Int

    interface Listener : BaseHistoryFragmentViewMvx.Listener {
        fun onLoadStreams()
    }
}
