package cz.dorvezo.softphone.chime.controller

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.dorvezo.softphone.chime.data.ChimeChatMessage
import cz.dorvezo.softphone.chime.data.StatusInfo

/** Chat messages of the running meeting, oldest first: those fetched page by page and those sent or received live. */
class ChimeChatStorage {
    private val messages = ChatMessages()
    private val messagesData = MutableLiveData(messages)
    private val unread = mutableListOf<ChimeChatMessage>()
    private var nextPageAvailable = true
    private var newlyAddedMessagesCount = 0

    /** Start of the next older page: the time of the oldest message held, 0 for the newest page. */
    val nextPageStart: Long
        get() = messages.internal.firstOrNull()?.createdAt?.toMilliseconds() ?: 0

    /** The page up to the newest message held. */
    val recentMessageDate: Long
        get() = messages.internal.lastOrNull()?.createdAt?.toMilliseconds()?.plus(1) ?: 0

    val unreadMessages: List<ChimeChatMessage> get() = unread.toList()

    fun getChatMessages(): LiveData<ChatMessages> = messagesData

    fun isNextPageAvailable() = nextPageAvailable

    fun getNewlyAddedMessagesCount() = newlyAddedMessagesCount

    /**
     * More is loaded only while older pages exist and fewer than minimum messages are held.
     */
    fun shouldLoadMessages(minimum: Int) = nextPageAvailable && messages.internal.size < minimum

    fun onGetMessagesResponse(page: Array<ChimeChatMessage>, morePages: Boolean, info: StatusInfo) {
        // A failed response changes nothing, not even the page flag.
        if (!info.success) return
        nextPageAvailable = morePages
        // Only new ids are counted. For example, a page of 20 holding 3 known ids gives 17.
        newlyAddedMessagesCount = page.count { merge(it) }
        publish()
    }

    /** Adds a message or replaces the one of the same id; true when it is new. */
    fun addMessage(message: ChimeChatMessage): Boolean {
        val added = merge(message)
        newlyAddedMessagesCount = if (added) 1 else 0
        publish()
        return added
    }

    fun addUnread(message: ChimeChatMessage) {
        unread.add(message)
    }

    fun clearUnreadMessages() {
        unread.clear()
    }

    fun reset() {
        messages.internal.clear()
        unread.clear()
        nextPageAvailable = true
        newlyAddedMessagesCount = 0
        publish()
    }

    /**
     * Keeps the list ordered by time. An existing id is replaced in place and keeps its old
     * position even if its time changed.
     */
    private fun merge(message: ChimeChatMessage): Boolean {
        val list = messages.internal
        val index = list.indexOfFirst { it.id == message.id }
        if (index >= 0) {
            list[index] = message
            return false
        }
        val time = message.createdAt.toMilliseconds()
        // A new message goes before the first later one, so messages with equal times keep their
        // arrival order.
        val at = list.indexOfFirst { it.createdAt.toMilliseconds() > time }
        if (at < 0) list.add(message) else list.add(at, message)
        return true
    }

    private fun publish() {
        // Sets the same list object again so observers are notified of in-place changes. setValue
        // must run on the main thread.
        messagesData.value = messages
    }
}
