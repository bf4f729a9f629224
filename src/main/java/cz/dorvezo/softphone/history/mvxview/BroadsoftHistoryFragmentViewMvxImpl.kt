/*
 * History view variant with pull-to-refresh and a source filter menu whose entries come from
 * BroadsoftHistoryFilter. Construction inflates the history layout, lets the base initialize it,
 * then wires the swipe gesture and the filter label. refreshData() and showLoadInProgress() keep
 * the refresh spinner in step with loading. Choosing a menu item rewrites the label and reports
 * the item's id to listeners as the new filter.
 */
package cz.dorvezo.softphone.history.mvxview

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.FragmentHistoryBinding
import cz.dorvezo.softphone.history.HistoryAdapter
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.data.BroadsoftHistoryFilter
import cz.dorvezo.softphone.history.model.CallLogModel
import cz.dorvezo.util.ViewUtil

/**
 * Renders history
 */
class BroadsoftHistoryFragmentViewMvxImpl(
    private val inflater: LayoutInflater,
    container: ViewGroup?,
    filterTextView: TextView?,
    private val callLogModel: CallLogModel
) :
    BaseHistoryFragmentViewMvxImpl<BroadsoftHistoryFragmentViewMvx.Listener>(
        FragmentHistoryBinding.inflate(inflater, container, false), filterTextView
    ), BroadsoftHistoryFragmentViewMvx {
    override fun refreshData() {
        // Stops a spinner started by the swipe gesture or by showLoadInProgress before the base
        // refresh runs.
        if (historyFragmentBinding.swipeRefreshLayout.isRefreshing()) {
            historyFragmentBinding.swipeRefreshLayout.setRefreshing(false)
        }
        super.refreshData()
    }

    /**
     * The two boolean arguments are the reverse of those passed in HistoryFragmentViewMvxImpl.
     */
    override fun createAdapter(): HistoryAdapter {
        return HistoryAdapter(
            context,
            inflater,
            callLogModel,
            this,
            true,
            false
        )
    }

    override fun showLoadInProgress(inProgress: Boolean) {
        super.showLoadInProgress(inProgress)
        historyFragmentBinding.swipeRefreshLayout.setRefreshing(inProgress)
        // INVISIBLE rather than GONE keeps the list's space while the spinner shows; passing false
        // makes the list visible whatever the item count.
        historyFragmentBinding.historyList.setVisibility(if (inProgress) View.INVISIBLE else View.VISIBLE)
    }

    init {
        // Builds the root view and the adapter before the gesture and filter handlers are
        // attached.
        initialize()
        historyFragmentBinding.swipeRefreshLayout.setOnRefreshListener { for (listener in listeners) listener.onSwipeRefresh() }
        if (filterTextView != null) {
            // The label starts as the capitalized ALL filter name, and its content description
            // embeds that text.
            filterTextView.text = BroadsoftHistoryFilter.ALL.filter.capitalize()
            filterTextView.contentDescription = AndroidUtil.getString(
                R.string.histroy_filter_tb,
                filterTextView.text
            )
            // Opening the menu is ignored while the adapter is in edit mode.
            filterTextView.setOnClickListener { view ->
                if (mHistoryAdapter.isEditMode()) return@setOnClickListener
                val menu = PopupMenu(context, view)
                // The menu is rebuilt on every click from the current history sources.
                val historySources = HistoryUtil.getHistorySources()
                // Each comma-separated source must contain a colon; its second colon-separated
                // part names the filter, so an entry like a:b looks up b, and an entry with no
                // colon throws.
                for (s in historySources.split(",").toTypedArray()) {
                    // Names that map to none of these four filters add nothing, and a filter
                    // listed twice gets two items.
                    when (BroadsoftHistoryFilter.from(s.split(":").toTypedArray()[1])) {
                        BroadsoftHistoryFilter.ALL -> menu.menu.add(
                            Menu.NONE,
                            BroadsoftHistoryFilter.getId(BroadsoftHistoryFilter.ALL),
                            Menu.NONE,
                            BroadsoftHistoryFilter.ALL.filter.capitalize()
                        )

                        BroadsoftHistoryFilter.PLACED -> menu.menu.add(
                            Menu.NONE,
                            BroadsoftHistoryFilter.getId(BroadsoftHistoryFilter.PLACED),
                            Menu.NONE,
                            BroadsoftHistoryFilter.PLACED.filter.capitalize()
                        )

                        BroadsoftHistoryFilter.RECEIVED -> menu.menu.add(
                            Menu.NONE,
                            BroadsoftHistoryFilter.getId(BroadsoftHistoryFilter.RECEIVED),
                            Menu.NONE,
                            BroadsoftHistoryFilter.RECEIVED.filter.capitalize()
                        )

                        BroadsoftHistoryFilter.MISSED -> menu.menu.add(
                            Menu.NONE,
                            BroadsoftHistoryFilter.getId(BroadsoftHistoryFilter.MISSED),
                            Menu.NONE,
                            BroadsoftHistoryFilter.MISSED.filter.capitalize()
                        )

                        else -> {}
                    }
                }
                // The item id is the getId value given when the item was added, so listeners
                // receive that id as the filter.
                menu.setOnMenuItemClickListener { item ->
                    filterTextView.text = item.title
                    for (listener in listeners) {
                        listener.onFilterChanged(item.itemId)
                    }
                    filterTextView.contentDescription = AndroidUtil.getString(
                        R.string.histroy_filter_tb,
                        filterTextView.text
                    )
                    true
                }
                // The font is applied after all items exist, so every item gets it.
                ViewUtil.API.applyFontToMenu(menu.menu, true)
                menu.show()
            }
        }
    }
}
