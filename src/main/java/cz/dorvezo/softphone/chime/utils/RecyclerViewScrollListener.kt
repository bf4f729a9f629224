package cz.dorvezo.softphone.chime.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cz.dorvezo.softphone.chime.adapter.ChimeBaseAdapter

/**
 * This class helps in pagination of recycler view items. The callback will be called every time this consumer
 * reaches its [RecyclerView] adapter's last or second last item while scrolling in upward or downward
 * directions.
 */
class RecyclerViewScrollListener(private val loadNextPage: () -> Unit): RecyclerView.OnScrollListener() {

    /**
     * Set once a page is requested so later scroll events do not request it again; only
     * loadingComplete() clears it.
     */
    private var loading: Boolean = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // A zero delta comes from layout passes rather than user scrolling, so it never triggers a
        // load.
        if (dx == 0 && dy == 0) return // Initial load of RecyclerView

        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val adapter = recyclerView.adapter as ChimeBaseAdapter<*>

        val loadCondition =
            if (adapter.loadOnScrollingDown()) conditionScrollingDown(linearLayoutManager)
            else conditionScrollingUp(linearLayoutManager)

        // All three must hold. The flag is set only after the callback returns, so a callback that
        // calls loadingComplete() synchronously still leaves loading true.
        if (!loading && loadCondition && adapter.isNextPageAvailable()) {

            loadNextPage.invoke()
            loading = true
        }
    }

    private fun conditionScrollingUp(layoutManager: LinearLayoutManager): Boolean {
        // True while the first visible position is 0, 1 or 2.
        return layoutManager.findFirstVisibleItemPosition() <= VISIBLE_DATA_ITEM_THRESHOLD
    }

    private fun conditionScrollingDown(layoutManager: LinearLayoutManager): Boolean {
        val totalDataItemCount = layoutManager.itemCount
        // Example: 20 items with last visible position 18 gives 20 <= 20, so it loads. The zero
        // check stops an empty list from loading.
        return totalDataItemCount <= layoutManager.findLastVisibleItemPosition() + VISIBLE_DATA_ITEM_THRESHOLD
                && totalDataItemCount != 0
    }

    fun loadingComplete() {
        loading = false
    }

    companion object {
        private const val VISIBLE_DATA_ITEM_THRESHOLD = 2
    }
}
