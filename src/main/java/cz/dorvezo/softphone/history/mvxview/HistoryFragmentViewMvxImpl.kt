/*
 * History view variant without pull-to-refresh that also registers itself as the history list's
 * HistoryViewListener. Through that interface it answers item and visible-range queries, toggles
 * the scroll-to-start button on scroll direction and forwards stream-load requests to listeners.
 * The filter menu is built from the history sources with string-resource titles, and choosing an
 * item passes its id to listeners.
 */
package cz.dorvezo.softphone.history.mvxview

import android.view.LayoutInflater
import android.view.Menu
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.FragmentHistoryBinding
import cz.dorvezo.softphone.content.SoftphoneGuiContext
import cz.dorvezo.softphone.history.HistoryAdapter
import cz.dorvezo.softphone.history.HistoryListView
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.data.EventHistoryFilter
import cz.dorvezo.softphone.history.model.CallLogModel
import cz.dorvezo.util.ViewUtil

/**
 * Renders history
 */
class HistoryFragmentViewMvxImpl(
    private val inflater: LayoutInflater,
    container: ViewGroup?,
    filterTextView: TextView?,
    private val callLogModel: CallLogModel
) :
    BaseHistoryFragmentViewMvxImpl<HistoryFragmentViewMvx.Listener>(
        FragmentHistoryBinding.inflate(inflater, container, false),
        filterTextView
    ), HistoryFragmentViewMvx, HistoryListView.HistoryViewListener {
    override fun getAdapterItem(position: Int): Any? {
        // Bounds are checked against the model's count rather than the adapter's; any index
        // outside 0 until that count, for example -1 or the count itself, yields null.
        return if (position >= 0 && position < callLogModel.getCount()) mHistoryAdapter.getItem(position) else null
    }

    override fun onHistoryScrolling(reverse: Boolean) {
        // Reverse scrolling shows the scroll-to-start button and forward scrolling hides it;
        // show() or hide() is called only when the state would change.
        if (reverse) {
            if (!historyFragmentBinding.fabToStartHistory.isShown()) {
                historyFragmentBinding.fabToStartHistory.show()
            }
        } else {
            if (historyFragmentBinding.fabToStartHistory.isShown()) {
                historyFragmentBinding.fabToStartHistory.hide()
            }
        }
    }

    override fun loadStreams() {
        for (listener in getListeners())
            listener.onLoadStreams()
    }

    override fun getFirstVisibleItem(): Int {
        return historyFragmentBinding.historyList.getFirstVisibleItem()
    }

    override fun getVisibleItemCount(): Int {
        return historyFragmentBinding.historyList.getVisibleItemCount()
    }

    override fun createAdapter(): HistoryAdapter {
        return HistoryAdapter(
            context,
            inflater,
            callLogModel,
            this,
            false,
            true
        )
    }

    init {
        initialize()
        historyFragmentBinding.historyList.setHistoryViewListener(this)
        // Pull-to-refresh is turned off and any spinner cleared, since this variant attaches no
        // swipe handler.
        historyFragmentBinding.swipeRefreshLayout.setEnabled(false)
        historyFragmentBinding.swipeRefreshLayout.setRefreshing(false)
        if (filterTextView != null) {
            // Unlike the Broadsoft variant, the label text is not set here; only its content
            // description is built from whatever text the label already has.
            filterTextView.contentDescription = AndroidUtil.getString(
                R.string.histroy_filter_tb,
                filterTextView.text
            )
            // Clicks are ignored in edit mode; otherwise the menu is rebuilt from the history
            // sources on every click.
            filterTextView.setOnClickListener { view ->
                if (mHistoryAdapter.isEditMode()) return@setOnClickListener
                val menu = PopupMenu(context, view)
                val historySources = HistoryUtil.getHistorySources()
                for (s in historySources.split(",").toTypedArray()) {
                    // The filter name is the second colon-separated part of each comma-separated
                    // source; an entry without a colon throws.
                    when (EventHistoryFilter.from(s.split(":").toTypedArray()[1])) {
                        EventHistoryFilter.ALL -> menu.menu.add(
                            Menu.NONE,
                            EventHistoryFilter.getId(EventHistoryFilter.ALL),
                            Menu.NONE,
                            R.string.all_calls
                        )
                        EventHistoryFilter.MISSED -> menu.menu.add(
                            Menu.NONE,
                            EventHistoryFilter.getId(EventHistoryFilter.MISSED),
                            Menu.NONE,
                            R.string.missed_only
                        )
                        // The recorded filter is offered only while recording is not disabled in
                        // the GUI context.
                        EventHistoryFilter.RECORDED -> {
                            if (!SoftphoneGuiContext.instance().recordingDisabled.get()) {
                                menu.menu.add(
                                    Menu.NONE, EventHistoryFilter.getId(
                                        EventHistoryFilter.RECORDED
                                    ), Menu.NONE, R.string.recorded_only
                                )
                            }
                        }
                        else -> {}
                    }
                }
                // The label takes the chosen item's title, and listeners receive its id, which is
                // the getId value used when the item was added.
                menu.setOnMenuItemClickListener { item ->
                    filterTextView.text = item.title
                    for (listener in getListeners()) {
                        listener.onFilterChanged(item.itemId)
                    }
                    filterTextView.contentDescription = AndroidUtil.getString(
                        R.string.histroy_filter_tb,
                        filterTextView.text
                    )
                    true
                }
                ViewUtil.API.applyFontToMenu(menu.menu, true)
                menu.show()
            }
        }
    }
}
