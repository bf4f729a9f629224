/*
 * Wires the local history view to its presenter, loads further pages on scroll and marks the
 * visible rows as seen. Opening a row's detail passes its HistoryGroup as a Parcelable, so only
 * its event ids travel to HistoryDetailActivity. Deleting asks first when any selected group holds
 * a protected recording.
 */
package cz.dorvezo.softphone.history.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.softphone.history.HistoryDetailActivity
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.mvxview.HistoryFragmentViewMvx
import cz.dorvezo.softphone.history.mvxview.HistoryFragmentViewMvxImpl
import cz.dorvezo.softphone.history.mvxview.HistoryFragmentViewPresenter
import cz.dorvezo.util.ViewUtil

/**
 * The history tab on the local event store: grouped calls, filtered to all, missed or recorded ones.
 */
class HistoryFragment : BaseHistoryFragment(), HistoryFragmentViewMvx.Listener {

    private lateinit var viewMvx: HistoryFragmentViewMvx
    private lateinit var presenter: HistoryFragmentViewPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built before the view, which takes the presenter's model, and given viewLifecycleOwner
        // rather than the fragment itself.
        presenter = HistoryFragmentViewPresenter(viewLifecycleOwner)
        val filterView = activity?.findViewById<TextView>(R.id.button_history_filter)
        viewMvx = HistoryFragmentViewMvxImpl(inflater, container, filterView, presenter.getModel())
        viewMvx.registerListener(this)
        setBaseView(viewMvx)
        setBaseViewPresenter(presenter)
        return viewMvx.rootView
    }

    override fun onDestroyView() {
        viewMvx.unregisterListener(this)
        super.onDestroyView()
    }

    override fun onLoadStreams() {
        presenter.loadStreams()
        markSeen()
    }

    override fun onSelected() {
        super.onSelected()
        // The tab can be selected before onCreateView has run, when presenter and viewMvx are not
        // set yet.
        if (::presenter.isInitialized) markSeen()
    }

    private fun markSeen() {
        val first = viewMvx.getFirstVisibleItem()
        // Passes the row at the first visible position, together with that position and the
        // visible count, to the presenter's last-seen timestamp.
        presenter.setStreamLastSeenTimestamp(viewMvx.getAdapterItem(first), first, viewMvx.getVisibleItemCount())
    }

    override fun onInfoClicked(position: Int) {
        // A position without a group does nothing.
        val group = presenter.getHistoryGroup(position) ?: return
        startActivity(Intent(requireContext(), HistoryDetailActivity::class.java)
            .putExtra(HistoryDetailActivity.EXTRA_HISTORY_GROUP, group as Parcelable))
    }

    /** Asks whether calls with protected recordings are deleted too. */
    override fun deleteSelectedItems() {
        // Positions are read once, before the dialog, and the unprotected-only branch deletes
        // these same positions.
        val positions = viewMvx.getSelectedEventPositions()
        val groups = presenter.getSelectedGroups(positions)
        if (groups.none { HistoryUtil.hasRecordingProtected(it) }) {
            super.deleteSelectedItems()
            return
        }
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_calls_title)
            .setMessage(R.string.delete_selected_items_with_recording_protected)
            .setPositiveButton(R.string.delete_anyway_option) { d, _ ->
                super.deleteSelectedItems()
                d.dismiss()
            }
            .setNegativeButton(R.string.delete_unprotected_option) { d, _ ->
                presenter.deleteUnprotectedSelectedItems(positions)
                // This branch ends edit mode itself; cancel only dismisses, leaving the selection
                // and edit mode as they were.
                endEditMode()
                d.dismiss()
            }
            .setNeutralButton(R.string.cancel) { d, _ -> d.dismiss() }
            .create()
        ViewUtil.setDialogShowListener(dialog)
        dialog.show()
    }
}
