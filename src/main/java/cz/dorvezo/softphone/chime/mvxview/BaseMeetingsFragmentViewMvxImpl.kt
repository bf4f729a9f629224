/*
 * Shared view for paged meeting lists; a subclass supplies the adapter and must call initialize
 * before use, since the adapter and scroll listener are lateinit. Scrolling asks listeners for
 * another page, and swipe-to-refresh clears the list and asks for a reload. The presenter answers
 * either request through onRefreshed, which hands the items to the adapter. Join clicks from the
 * adapter are forwarded to every listener.
 */
package cz.dorvezo.softphone.chime.mvxview

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.databinding.ChimeMeetingsBinding
import cz.dorvezo.softphone.chime.adapter.ChimeBaseMeetingAdapter
import cz.dorvezo.softphone.chime.utils.ListItemDecoration
import cz.dorvezo.softphone.chime.utils.RecyclerViewScrollListener
import cz.dorvezo.softphone.chime.utils.getLayoutManager

abstract class BaseMeetingsFragmentViewMvxImpl<T, ListenerType : BaseMeetingsFragmentViewMvx.Listener>(
    viewBinding: ViewBinding,
    private var isNextPageAvailable: Boolean,
    private val itemTopMargin: Int,
    private val screenTitleResId: Int
) :
    BaseObservableViewMvx<ListenerType>(),
    BaseMeetingsFragmentViewMvx<T>,
    ChimeBaseMeetingAdapter.Listener {
    /**
     * Any binding other than ChimeMeetingsBinding fails here with ClassCastException during
     * construction.
     */
    private val chimeMeetingBinding = viewBinding as ChimeMeetingsBinding
    private lateinit var baseAdapter: ChimeBaseMeetingAdapter<T>
    private lateinit var scrollListener: RecyclerViewScrollListener


    protected fun initialize() {
        rootView = chimeMeetingBinding.root
        // Scroll events trigger loadNextPage, which asks every listener for another page.
        scrollListener = RecyclerViewScrollListener { loadNextPage() }
        chimeMeetingBinding.titleView.text = getString(screenTitleResId)
        with(chimeMeetingBinding.meetingsView) {
            addOnScrollListener(scrollListener)
            layoutManager = getLayoutManager(this@BaseMeetingsFragmentViewMvxImpl.context, RecyclerView.VERTICAL)
        }
        chimeMeetingBinding.meetingsView.isNestedScrollingEnabled = false

        chimeMeetingBinding.meetingsView.addItemDecoration(
            ListItemDecoration(
                topMargin = itemTopMargin
            )
        )

        // Any subclass state that createAdapter reads must already be set when initialize runs.
        baseAdapter = createAdapter()
        chimeMeetingBinding.meetingsView.adapter = baseAdapter
        chimeMeetingBinding.swipeRefreshLayout.setOnRefreshListener {
            onSwipeRefresh()
        }
    }

    override fun onRefreshed(items: Collection<T>, nextPageAvailable: Boolean) {
        // Only a swipe refresh leaves the spinner on; results from page loads also arrive here.
        if (chimeMeetingBinding.swipeRefreshLayout.isRefreshing) {
            chimeMeetingBinding.swipeRefreshLayout.isRefreshing = false
        }
        isNextPageAvailable = nextPageAvailable
        scrollListener.loadingComplete()
        baseAdapter.refreshData(items)
    }

    private fun onSwipeRefresh() {
        // Paging is reported unavailable until onRefreshed supplies the new flag.
        isNextPageAvailable = false
        baseAdapter.clearData()
        listeners.forEach { it.onSwipeRefresh() }
    }

    protected fun notifyDataSetChanged() {
        baseAdapter.notifyDataSetChanged()
    }

    override fun onJoinMeetingClicked(meetingId: Long) {
        listeners.forEach { it.onJoinMeetingClicked(meetingId) }
    }

    private fun loadNextPage() {
        listeners.forEach { it.onLoadNextPage() }
    }

    abstract fun createAdapter(): ChimeBaseMeetingAdapter<T>

    /**
     * Returns the flag from the last onRefreshed, false after a swipe refresh, or the constructor
     * value before either.
     */
    override fun isNextPageAvailable() = isNextPageAvailable
}
