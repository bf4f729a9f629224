/*
 * Forwards chat page requests for a meeting to the shared meeting handler. The storage supplies
 * the start position and receives each response through its callback. Failures reach every
 * listener as a plain message string. Chat data, unread clearing and paging flags are read
 * straight from the storage, so the presenter keeps no message state of its own.
 */
package cz.dorvezo.softphone.chime.mvxview

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.softphone.chime.controller.ChatMessages
import cz.dorvezo.softphone.chime.controller.ChimeChatStorage
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler

class ChimeConversationFragmentPresenter(lifecycleOwner: LifecycleOwner, private val storage: ChimeChatStorage) :
    BaseObservablePresenterMvx<ChimeConversationFragmentPresenter.Listener>(lifecycleOwner) {
    private val meetingHandler: ChimeMeetingHandler = ChimeMeetingHandler.instance
    fun loadMessages(meetingId: Long) {
        // Unlike loadPreviousPage, this fetches only when the storage's shouldLoadMessages check
        // passes for the argument 10.
        if (storage.shouldLoadMessages(10))
            meetingHandler.getMessages(meetingId, storage.nextPageStart, storage::onGetMessagesResponse, ::onError)
    }

    fun loadPreviousPage(meetingId: Long) {
        meetingHandler.getMessages(meetingId, storage.nextPageStart, storage::onGetMessagesResponse, ::onError)
    }

    fun getRecentMessages(meetingId: Long) {
        // Starts from the storage's recentMessageDate rather than nextPageStart, so it asks for
        // newer messages instead of the next older page.
        meetingHandler.getMessages(meetingId, storage.recentMessageDate, storage::onGetMessagesResponse, ::onError)
    }

    /**
     * Only the message text of the StatusInfo is passed on to listeners.
     */
    fun onError(info: StatusInfo) {
        listeners.forEach { listener ->
            listener.onError(info.message)
        }
    }

    fun getChatMessages(): LiveData<ChatMessages> {
        return storage.getChatMessages()
    }

    fun clearUnreadMessages() {
        storage.clearUnreadMessages()
    }

    val isNextPageAvailable: Boolean
        get() = storage.isNextPageAvailable()

    val newlyAddedMessagesCount: Int
        get() = storage.getNewlyAddedMessagesCount()

    interface Listener {
        fun onError(error: String)
    }

}
