/*
 * Acts as a shared base for history screens, joining an MVX view and a presenter to an edit-mode
 * fragment. User actions go from the view through this class to the presenter, and list and
 * loading updates come back from the presenter's LiveData to the view. A subclass must call
 * setBaseView and setBaseViewPresenter. Methods without an isInitialized check assume both have
 * run. Selecting the tab cancels the missed-call notification and zeroes the missed count.
 * Deselecting it stops the RecordingPlayer.
 */
package cz.dorvezo.softphone.history.fragment

import android.os.Bundle
import android.view.WindowManager

import cz.dorvezo.app.Application
import cz.dorvezo.libsoftphone.data.DialActionSet
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.softphone.app.EditModeFragment
import cz.dorvezo.softphone.call.GuiCallHandler
import cz.dorvezo.softphone.content.SoftphoneGuiContext
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.mvxview.BaseHistoryFragmentViewMvx
import cz.dorvezo.softphone.history.mvxview.BaseHistoryFragmentViewPresenter
import cz.dorvezo.softphone.util.RecordingPlayer

abstract class BaseHistoryFragment : EditModeFragment(),
    BaseHistoryFragmentViewMvx.Listener,
    BaseHistoryFragmentViewPresenter.Listener{

    /**
     * setBaseView assigns this. onSelected, onDeselected and onEventListChanged check
     * isInitialized first, so they do nothing before it is set.
     */
    private lateinit var baseHistoryFragmentViewMvx: BaseHistoryFragmentViewMvx
    private lateinit var baseHistoryFragmentViewPresenter: BaseHistoryFragmentViewPresenter

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        setHasOptionsMenu(true)
    }

    fun setBaseView(baseViewMvx: BaseHistoryFragmentViewMvx) {
        this.baseHistoryFragmentViewMvx = baseViewMvx
    }

    fun setBaseViewPresenter(presenter: BaseHistoryFragmentViewPresenter) {
        // viewLifecycleOwner exists only while the fragment has a view, so call this after the
        // view is created. The observers are removed when the view is destroyed.
        presenter.getEventsChangeUpdate().observe(viewLifecycleOwner, this::onEventListChanged)
        presenter.isLoadingInProgress().observe(viewLifecycleOwner, this::onLoadInProgress)
        this.baseHistoryFragmentViewPresenter = presenter
    }

    override fun onCheckedChanged(checked: Boolean) {
        onCheckedChangedListener.onGroupCheckedChanged(checked)
    }

    override fun onInitiateCall(position: Int, das: DialActionSet) {
        // Both lookups use the same position, so the party and the dial account come from the same
        // history row.
        val streamParty = baseHistoryFragmentViewPresenter.getModel().getStreamParty(position)
        HistoryUtil.performCallAction(streamParty, baseHistoryFragmentViewPresenter.getModel().getLastDialAccount(position), das)
    }

    override fun onSelected() {
        super.onSelected()
        if (::baseHistoryFragmentViewMvx.isInitialized) {
            baseHistoryFragmentViewMvx.updateFilterViewVisibility(true)
        }
        Application.getService(GuiCallHandler::class.java).cancelMissedCallNotification()
        // Resets the shared missed-call counter along with cancelling the notification above.
        SoftphoneGuiContext.instance().missedCount.set(0)
    }

    override fun onDeselected() {
        super.onDeselected()
        if (::baseHistoryFragmentViewMvx.isInitialized) {
            baseHistoryFragmentViewMvx.updateFilterViewVisibility(false)
        }
        Application.getService(RecordingPlayer::class.java).stopRecording()
    }

    override fun updateQueryString(requestString: String) {
        // Clears the adapter's selection before a new query runs, so a selection made on the old
        // results does not carry over to the new list.
        adapter.getSelectedEvents().clear()
        baseHistoryFragmentViewPresenter.updateQueryString(requestString)
    }

    override fun onReloadHistoryClicked() {
        baseHistoryFragmentViewPresenter.reloadAllEvents()
    }

    override fun onFilterChanged(id: Int) {
        baseHistoryFragmentViewPresenter.onFilterChanged(id)
    }

    protected fun onLoadInProgress(inProgress: Boolean) {
        baseHistoryFragmentViewMvx.showLoadInProgress(inProgress)
    }
    
    override fun onInfoClicked(position: Int) {
        // No-op by default.
    }
    protected fun onEventListChanged(fullReload: Boolean) {
        if (::baseHistoryFragmentViewMvx.isInitialized) {
            baseHistoryFragmentViewMvx.refreshData()
            // Only a full reload scrolls back to the first row.
            if (fullReload) {
                baseHistoryFragmentViewMvx.smoothScrollToPosition(0)
            }
        }
    }

    override fun deleteSelectedItems() {
        // Reads the selected positions from the view before endEditMode runs.
        baseHistoryFragmentViewPresenter.deleteSelectedItems(baseHistoryFragmentViewMvx.getSelectedEventPositions())
        endEditMode()
    }

    override fun getAdapter(): EditModeFragment.EditModeAdapter {
        return baseHistoryFragmentViewMvx.historyAdapter
    }

    override fun getEventForId(position: Int): RemoteUser? {
        return baseHistoryFragmentViewPresenter.getModel().getRemoteUserAtPosition(position)
    }

    override fun getEditModeType(): Int {
        return 3
    }

    override fun getSoftInputMode(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }
}
