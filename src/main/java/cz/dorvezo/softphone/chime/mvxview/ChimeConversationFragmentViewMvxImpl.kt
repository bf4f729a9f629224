/*
 * Builds the chat bottom-sheet UI from a binding, shows messages in a RecyclerView and relays
 * cancel, send and older-page scroll events to listeners. A global layout listener compares the
 * root height with the window's visible frame to detect the soft keyboard and resizes the sheet.
 * updateSize must run once the root is attached under a CoordinatorLayout child so the
 * BottomSheetBehavior is captured for peek-height changes. updateDataChanged refreshes the
 * adapter, scrolls past newly added items and tells the scroll listener that loading finished.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.ChimeConversationBinding
import cz.dorvezo.softphone.chime.adapter.ChimeBaseAdapter
import cz.dorvezo.softphone.chime.adapter.ChimeConversationAdapter
import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.chime.utils.ListItemDecoration
import cz.dorvezo.softphone.chime.utils.RecyclerViewScrollListener
import cz.dorvezo.softphone.chime.utils.getLayoutManager

class ChimeConversationFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    getAttendeeName: (externalUserId: String?) -> String?,
    nextPageAvailable: Boolean,
) : BaseObservableViewMvx<ChimeConversationFragmentViewMvx.Listener>(),
    ChimeConversationFragmentViewMvx,
    ChimeBaseAdapter.Listener {
    private val chimeConversationBinding: ChimeConversationBinding
    private val threshHold: Int
    /**
     * Last measured height gap. It starts at -1 so the first layout pass normally triggers a
     * resize.
     */
    private var oldDifference: Int
    private var isNextPageAvailable: Boolean
    private val scrollListener: RecyclerViewScrollListener
    private val conversationAdapter: ChimeConversationAdapter
    /**
     * Stays null until updateSize runs, so earlier resizes only change the root's own height.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    init {
        chimeConversationBinding = ChimeConversationBinding.inflate(inflater, container, false)
        threshHold = (AndroidUtil.getDimension(R.dimen.chime_meeting_keyboard_visible_thresh_hold))
        oldDifference = -1
        isNextPageAvailable = nextPageAvailable
        rootView = chimeConversationBinding.root
        // Resize the sheet when the soft keyboard appears or disappears
        chimeConversationBinding.root.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            // Example: a root height of 2000 and a visible frame of 1200 give a diff of 800. Above
            // the threshold, the sheet is sized to 1200; otherwise it falls back to three quarters
            // of the screen.
            val diff = chimeConversationBinding.root.rootView.height - r.height()
            if (diff != oldDifference) {
                if (diff > threshHold) {
                    updateViewSize(bottomSheetBehavior, r.height())
                } else {
                    updateViewSize(bottomSheetBehavior)
                }
            }
            // Stored even when unchanged, so repeated layout passes with the same gap do not
            // resize again.
            oldDifference = diff
        }
        scrollListener = RecyclerViewScrollListener {
            loadPreviousPage()
        }
        conversationAdapter = ChimeConversationAdapter(context, getAttendeeName, this)
        chimeConversationBinding.conversationListView.apply {
            addOnScrollListener(scrollListener)
            layoutManager = getLayoutManager(context, 1)
            isNestedScrollingEnabled = false
            addItemDecoration(ListItemDecoration(topSpace = AndroidUtil.getDimension(R.dimen.chime_meeting_chat_message_item_top_margin)))
            adapter = conversationAdapter
        }
        chimeConversationBinding.cancelView.setOnClickListener {
            listeners.forEach {
                it.onBottomSheetCollapsed()
            }
        }
        chimeConversationBinding.sendMessageView.setOnClickListener {
            onSendMessageClicked()
        }
    }

    override fun updateSize() {
        (rootView.parent as View).apply {
            // Assumes the parent is a View whose layout params are CoordinatorLayout.LayoutParams;
            // a missing behavior yields null.
            bottomSheetBehavior = ((layoutParams) as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>?
            updateViewSize(bottomSheetBehavior)
            // Dragging is turned off only after the peek height has been applied.
            bottomSheetBehavior?.isDraggable = false
        }
    }

    override fun updateDataChanged(
        messages: List<ChimeChatMessage>,
        nextPageAvailable: Boolean,
        newAddedItemSize: Int,
    ) {
        isNextPageAvailable = nextPageAvailable
        conversationAdapter.refreshData(messages)
        // Scrolls relative to the current last visible row, moving forward by the number of newly
        // added items.
        scrollListToPosition(newAddedItemSize)
        scrollListener.loadingComplete()
    }

    /**
     * Returns the flag set by the constructor or by the latest updateDataChanged call.
     */
    override fun isNextPageAvailable(): Boolean {
        return isNextPageAvailable
    }

    private fun updateViewSize(bottomSheetBehavior: BottomSheetBehavior<View>?, sheetHeight: Int = 0) {
        // A non-positive sheetHeight falls back to three quarters of the screen. For example, a
        // 1920 screen gives 1440.
        val peekHeight = sheetHeight.takeIf {
            it > 0
        } ?: ((AndroidUtil.getScreenHeight() * 3) / 4)
        bottomSheetBehavior?.peekHeight = peekHeight
        updateViewSize(peekHeight)
    }

    private fun updateViewSize(height: Int) {
        rootView.layoutParams.apply {
            this.height = height
            // Reassigning layoutParams makes the view lay itself out again with the new height.
            rootView.layoutParams = this
        }
    }

    private fun onSendMessageClicked() {
        val message = chimeConversationBinding.composeMessageView.text.toString()
        // The text is captured before clearing, and listeners receive it even when it is empty.
        chimeConversationBinding.composeMessageView.text.clear()
        listeners.forEach { listener ->
            listener.onSendMessageClicked(message)
        }
    }

    private fun loadPreviousPage() {
        listeners.forEach {
            it.onLoadPreviousPage()
        }
    }

    private fun scrollListToPosition(scrollTo: Int) {
        val size =
            (chimeConversationBinding.conversationListView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition().let {
                // findLastVisibleItemPosition returns -1 when no row is laid out, so it is clamped
                // to 0. For example, with last visible row 5 and 10 new items, the list scrolls to
                // 15.
                it.takeIf { it >= 0 } ?: 0
            } + scrollTo
        // Posted so the scroll runs after the refreshed adapter data has been laid out.
        chimeConversationBinding.conversationListView.post {
            chimeConversationBinding.conversationListView.scrollToPosition(size)
        }
    }
}
