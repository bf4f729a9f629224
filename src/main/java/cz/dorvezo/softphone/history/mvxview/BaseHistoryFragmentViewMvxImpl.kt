/*
 * Shared view layer for history screens. It casts the supplied binding to the history layout, and
 * a subclass must call initialize() from its own init block; that call installs the root, builds
 * the adapter through createAdapter() and chooses between the list and the empty view. Adapter
 * callbacks arrive here as HistoryAdapter.Listener and are passed on to every registered listener,
 * as are clicks on the scroll-to-start button.
 */
package cz.dorvezo.softphone.history.mvxview

import android.view.View
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.databinding.FragmentHistoryBinding
import cz.dorvezo.libsoftphone.data.DialActionSet
import cz.dorvezo.softphone.app.EditModeFragment
import cz.dorvezo.softphone.history.HistoryAdapter

abstract class BaseHistoryFragmentViewMvxImpl<ListenerType : BaseHistoryFragmentViewMvx.Listener>(
    viewBinding: ViewBinding,
    private val filterTextView: TextView?
) :
    BaseObservableViewMvx<ListenerType>(), BaseHistoryFragmentViewMvx, HistoryAdapter.Listener {
    protected val historyFragmentBinding: FragmentHistoryBinding
    protected lateinit var mHistoryAdapter: HistoryAdapter
    /**
     * Must run after the subclass has stored its constructor parameters, because createAdapter()
     * reads them; calling it from this class's init would see them unset.
     */
    protected fun initialize() {
        setRootView(historyFragmentBinding.root)
        historyFragmentBinding.historyList.setPagingCount(50)
        historyFragmentBinding.fabToStartHistory.setOnClickListener {
            for (listener in listeners) {
                listener.onReloadHistoryClicked()
            }
        }
        mHistoryAdapter = createAdapter()
        historyFragmentBinding.historyList.setAdapter(mHistoryAdapter)
        showHistory(mHistoryAdapter.getCount() > 0)
    }

    /**
     * Exactly one of the list and the empty placeholder is visible; a count of zero shows the
     * placeholder.
     */
    private fun showHistory(show: Boolean) {
        historyFragmentBinding.historyList.setVisibility(if (show) View.VISIBLE else View.GONE)
        historyFragmentBinding.empty.setVisibility(if (show) View.GONE else View.VISIBLE)
    }

    /**
     * Visibility is decided from the current count, then the list ends its loading state, and then
     * the adapter is told its data changed.
     */
    override fun refreshData() {
        showHistory(mHistoryAdapter.getCount() > 0)
        historyFragmentBinding.historyList.finishLoading()
        mHistoryAdapter.notifyDataSetChanged()
    }

    override fun getSelectedEventPositions(): List<Int> {
        return mHistoryAdapter.getSelectedEvents().toList()
    }

    override fun smoothScrollToPosition(position: Int) {
        historyFragmentBinding.historyList.smoothScrollToPosition(position)
    }

    override fun updateFilterViewVisibility(visible: Boolean) {
        if (filterTextView != null) {
            filterTextView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }

    override val historyAdapter: EditModeFragment.EditModeAdapter
        get() = mHistoryAdapter

    override fun onInitiateCall(position: Int, das: DialActionSet) {
        for (listener in listeners) {
            listener.onInitiateCall(position, das)
        }
    }

    override fun onCheckedChanged(checked: Boolean) {
        for (listener in listeners) {
            listener.onCheckedChanged(checked)
        }
    }

    override fun onInfoClicked(position: Int) {
        for (listener in listeners) {
            listener.onInfoClicked(position)
        }
    }

    abstract fun createAdapter(): HistoryAdapter

    init {
        // Throws ClassCastException for any other binding type; this runs before any subclass
        // init, so initialize() can rely on it.
        historyFragmentBinding = viewBinding as FragmentHistoryBinding
    }
}
