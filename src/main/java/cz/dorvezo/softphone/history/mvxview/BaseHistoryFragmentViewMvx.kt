/*
 * Declares the contract between a call-history screen's view and its controller: the view exposes
 * its edit-mode adapter, selection and display operations, and reports user actions through the
 * nested Listener.
 */
package cz.dorvezo.softphone.history.mvxview

import cz.dorvezo.common.viewmvx.ViewMvx
import cz.dorvezo.libsoftphone.data.DialActionSet
import cz.dorvezo.softphone.app.EditModeFragment

interface BaseHistoryFragmentViewMvx: ViewMvx {
    val historyAdapter: EditModeFragment.EditModeAdapter
    fun getSelectedEventPositions(): List<Int>
    /**
     * The default body does nothing, so only views that show loading progress override it.
     */
    fun showLoadInProgress(inProgress: Boolean) {
    }

    fun refreshData()
    fun smoothScrollToPosition(position: Int)
    fun updateFilterViewVisibility(visible: Boolean)
    interface Listener {
        fun onReloadHistoryClicked()
        fun onCheckedChanged(checked: Boolean)
        fun onInfoClicked(position: Int)
        fun onInitiateCall(position: Int, das: DialActionSet)
        fun onFilterChanged(filter: Int)
    }
}
