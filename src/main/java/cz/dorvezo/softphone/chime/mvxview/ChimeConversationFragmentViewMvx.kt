/*
 * Contract for the conversation view. Message lists and paging state are pushed in, while sheet
 * collapse, requests for older messages and typed text are reported back to listeners.
 */
package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx
import cz.dorvezo.softphone.chime.data.ChimeChatMessage

interface ChimeConversationFragmentViewMvx : ObservableViewMvx<ChimeConversationFragmentViewMvx.Listener> {
    fun updateDataChanged(
        messages: List<ChimeChatMessage>,
        nextPageAvailable: Boolean = false,
        newAddedItemSize: Int = 0,
    )

    fun updateSize()
    interface Listener {
        fun onBottomSheetCollapsed()
        fun onLoadPreviousPage()
        fun onSendMessageClicked(message: String)
    }
}
