/*
 * Keeps an in-memory list of call-history groups built from call events fetched page by page
 * through Instance.Events, and serves it to a list view through the BaseHistoryModel accessors.
 * doLoadStreams fetches the next 50 events using the current search pattern and filter, and groups
 * consecutive events. reloadAllEvents resets the offset and the list, and runs whenever the query,
 * the filter or the streams change. onEventsChanged patches the list one changed event at a time,
 * and the delete methods remove events from the store and their groups from the list. Most changes
 * end by calling listener.onEventListChanged, passing true only after a full reload.
 */
package cz.dorvezo.softphone.history.model

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.app.Application
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.libsoftphone.event.history.CallEventQuery
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.libsoftphone.event.history.EventFetchResult
import cz.dorvezo.libsoftphone.event.history.EventPaging
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import cz.dorvezo.softphone.content.SoftphoneGuiContext
import cz.dorvezo.softphone.history.HistoryGroup
import cz.dorvezo.softphone.history.HistoryUtil
import cz.dorvezo.softphone.history.data.CallLogInfo
import cz.dorvezo.softphone.history.data.EventHistoryFilter
import cz.dorvezo.softphone.message.handler.MessageHandler
import cz.dorvezo.softphone.util.Utils
import cz.dorvezo.util.DateTimeUtils

class EventHistoryModel(
    private val listener: CallLogModel.Listener
) : BaseHistoryModel {

    private val LOG = Log(EventHistoryModel::class.java)
    private var currentFilter = EventHistoryFilter.ALL
    private val eventList = mutableListOf<HistoryGroup>()
    private var queryString = ""
    /**
     * Holds the number of events fetched so far, used as the paging offset; doLoadStreams adds
     * each page's event count to it.
     */
    private var currentPage = 0
    /**
     * Total matching event count from the last fetch; once the offset reaches it, doLoadStreams
     * fetches nothing more.
     */
    private var totalPages = 0

    fun loadStreams() {
        doLoadStreams()
        listener.onEventListChanged(false)
    }

    private fun doLoadStreams() {
        // Stops once every matching event has been loaded; a zero offset always fetches, so a
        // reload runs even when the previous total was zero.
        if (currentPage != 0 && currentPage == totalPages) return
        // Grouping state is local to this call, so the first event of each page starts a new group
        // even if it matches the last group of the previous page.
        var previousEvent: Event? = null
        var currentGroupRemote: String? = null
        val query = CallEventQuery().apply {
            remoteUserPattern = queryString
            applyFilter(this)
        }
        val paging = EventPaging().apply {
            offset = currentPage
            limit = 50
        }
        val result = Instance.Events.fetch(query, paging)
        totalPages = result.totalCount
        for (event in result.events) {
            // Events with no remote user are grouped under an empty string. On the first event
            // currentGroupRemote is null, so the equals check fails and the else branch runs
            // before previousEvent!! is reached.
            val remoteUserTransportUri =
                if (event.remoteUserCount > 0) event.getRemoteUser(0)!!.transportUri else ""
            // Consecutive events with the same remote user and direction on the same day share a group
            if (remoteUserTransportUri.equals(currentGroupRemote, true) &&
                event.direction == previousEvent!!.direction
            ) {
                // Same user and direction but a different day opens a new group without changing
                // currentGroupRemote; for example, calls with one URI on Mon, Mon, Tue give a
                // group of two and a group of one.
                if (!DateTimeUtils.isSameDay(
                        previousEvent.timestamp.toDate(),
                        event.timestamp.toDate()
                    )
                ) {
                    eventList.add(HistoryGroup())
                }
            } else {
                currentGroupRemote = remoteUserTransportUri
                eventList.add(HistoryGroup())
            }
            // Appends to the newest group, which either branch above may just have created.
            eventList[eventList.size - 1].add(event as CallEvent)
            previousEvent = event
        }
        currentPage += result.events.size
    }

    fun onEventsChanged(events: ChangedEvents, streams: ChangedStreams) {
        // Individual event ids take priority; stream keys alone trigger a full reload instead.
        if (events.eventIds != null && events.eventIds.isNotEmpty()) {
            for (id in events.eventIds) {
                // The event is refetched with the current filter, so an event that no longer
                // matches the filter is treated as removed.
                val result = reloadEvent(id)
                if (result.totalCount > 0) {
                    val callEvent = result.events[0] as CallEvent
                    if (eventList.isEmpty()) {
                        val newHistoryGroup = HistoryGroup()
                        newHistoryGroup.add(callEvent)
                        eventList.add(0, newHistoryGroup)
                        continue
                    }
                    // When updateLatestEvent returns false, the event becomes a new top group only
                    // if it is later than element 0 of the top group; otherwise it is not added to
                    // the list.
                    if (!eventList[0].updateLatestEvent(callEvent)) {
                        val lastEvent = eventList[0][0]
                        val lastDate = lastEvent.timestamp.toDate()
                        val currentDate = callEvent.timestamp.toDate()
                        if (currentDate.after(lastDate)) {
                            val newHistoryGroup = HistoryGroup()
                            newHistoryGroup.add(callEvent)
                            eventList.add(0, newHistoryGroup)
                        }
                    }
                } else {
                    removeEvent(id)
                }
            }
            listener.onEventListChanged(false)
        } else if (!streams.streamKeys.isNullOrEmpty()) {
            reloadAllEvents()
        }
    }

    fun onStreamsUpdated() {
        // The reload is deferred to AndroidUtil.handler rather than run inside the caller.
        AndroidUtil.handler.post { reloadAllEvents() }
    }

    private fun removeEvent(eventId: Long) {
        // A group is dropped only when it contained the event and is empty afterwards; groups
        // without that id stay untouched.
        eventList.removeAll { historyGroup ->
            historyGroup.removeAll { event -> event.eventId == eventId } && historyGroup.size == 0
        }
        // Notifies on every call, so onEventsChanged can notify several times for one batch.
        listener.onEventListChanged(false)
    }

    override fun reloadAllEvents() {
        currentPage = 0
        eventList.clear()
        doLoadStreams()
        listener.onEventListChanged(true)
    }

    override fun updateQueryString(s: String) {
        // An unchanged search text skips the reload.
        if (queryString == s) return
        queryString = s
        reloadAllEvents()
    }

    private fun reloadEvent(eventId: Long): EventFetchResult {
        val query = CallEventQuery().apply {
            this.eventIds = arrayOf(eventId)
            applyFilter(this)
        }
        return Instance.Events.fetch(query)
    }

    private fun applyFilter(query: CallEventQuery) {
        when (currentFilter) {
            EventHistoryFilter.MISSED -> {
                // The missed filter sets a result mask and clears any recording constraint;
                // filters other than MISSED and RECORDED keep the query's defaults.
                query.resultMask = 2
                query.withRecording = null
            }
            EventHistoryFilter.RECORDED -> query.withRecording = true
            else -> Unit
        }
    }

    fun deleteAllUnprotectedItems() {
        // Removes events from the store only; eventList and the listener are not touched here.
        Instance.Events.remove(
            CallEventQuery().apply {
                streamKey = StreamQuery.legacyCallHistoryStreamKey()
                withRecordingProtected = false
            }
        )
    }

    fun deleteAllItems() {
        Instance.Events.remove(CallEventQuery().apply { streamKey = StreamQuery.legacyCallHistoryStreamKey() })
    }

    fun getSelectedGroups(selectedPositions: MutableList<Int>): MutableList<HistoryGroup> {
        val selectedGroups = mutableListOf<HistoryGroup>()
        for (position in selectedPositions) {
            // Positions index eventList directly, so an out-of-range position throws and a
            // repeated position yields the same group twice.
            selectedGroups.add(eventList[position])
        }
        return selectedGroups
    }

    override fun deleteSelectedItems(selectedPositions: MutableList<Int>) {
        deleteEvents(getSelectedGroups(selectedPositions))
    }

    fun deleteUnprotectedSelectedItems(selectedPositions: MutableList<Int>) {
        val selectedGroups = getSelectedGroups(selectedPositions)
        val unprotectedSelectedGroups = mutableListOf<HistoryGroup>().apply { addAll(selectedGroups) }
        val protectedHistoryGroups = mutableListOf<HistoryGroup>()
        for (historyGroup in selectedGroups) {
            if (HistoryUtil.hasRecordingProtected(historyGroup)) {
                protectedHistoryGroups.add(historyGroup)
            }
        }
        // removeAll drops every group flagged as protected, leaving only groups without protected
        // recordings to delete.
        unprotectedSelectedGroups.removeAll(protectedHistoryGroups)
        deleteEvents(unprotectedSelectedGroups)
    }

    private fun deleteEvents(selectedEvents: List<HistoryGroup>) {
        val deletedGroups = mutableListOf<HistoryGroup>()
        for (historyGroup in selectedEvents) {
            deletedGroups.add(historyGroup)
            val deletedIds = mutableListOf<Long>().apply {
                for (event in historyGroup) {
                    add(event.eventId)
                }
            }
            // Issues one remove call per group, carrying all of that group's event ids.
            Instance.Events.remove(deletedIds.toLongArray())
        }
        eventList.removeAll(deletedGroups)
        listener.onEventListChanged(false)
    }

    override fun onFilterChanged(filterId: Int) {
        currentFilter = EventHistoryFilter.from(filterId)
        reloadAllEvents()
    }

    fun setStreamLastSeenTimestamp(firstItem: Any?, firstVisibleItem: Int, visibleItemCount: Int) {
        val messageHandler = Application.getService(MessageHandler::class.java) as MessageHandler
        // Legacy mode marks the whole legacy call-history stream read, regardless of what is
        // visible.
        if (SoftphoneGuiContext.instance().useLegacyStream.get()) {
            messageHandler.markMessagesRead(StreamQuery.legacyCallHistoryStreamKey())
        } else {
            if (firstItem == null || eventList.size < visibleItemCount) return
            val toMark = mutableListOf<HistoryGroup>().apply {
                // The upper bound is clamped to the list size; for example, firstVisibleItem 8,
                // visibleItemCount 5 and size 10 mark indices 8 and 9.
                for (i in firstVisibleItem until minOf(firstVisibleItem + visibleItemCount, eventList.size)) {
                    add(eventList[i])
                }
            }
            if (toMark.size == 0) return
            for (historyGroup in toMark) {
                // Groups that share a stream mark it read once per group.
                messageHandler.markMessagesRead(Utils.getEventStream(historyGroup.streamParty).key)
            }
        }
    }

    fun getHistoryGroup(position: Int): HistoryGroup? {
        // Returns null instead of throwing for out-of-range positions, which the position-based
        // getters below rely on.
        return if (position >= 0 && position < eventList.size) eventList[position] else null
    }

    override fun getCount(): Int = eventList.size

    override fun getItem(position: Int): CallLogInfo {
        val historyGroup = eventList[position]
        // Refreshes the group's derived info before its streamParty and direction are read.
        historyGroup.updateGroupInfo()
        // A missing original URI gives an empty number; the name falls back to the human-readable
        // form of that same URI.
        val number = historyGroup.streamParty.currentOriginalTransportUri ?: ""
        val caller =
            historyGroup.streamParty.displayName
                ?: ResolvedPeerAddress(historyGroup.streamParty.currentOriginalTransportUri).humanReadable
        // Time and result come from element 0 of the group, the same element getLastEvent returns.
        val timestamp = historyGroup[0].timestamp
        return CallLogInfo(
            name = caller,
            time = timestamp,
            uri = number,
            direction = historyGroup.direction,
            result = historyGroup[0].result,
            label = historyGroup.streamParty.contactLabel,
            groupSize = historyGroup.size,
            hasRecording = historyGroup.isHasRecording
        )
    }

    override fun getNumber(position: Int): String? {
        return getStreamParty(position)?.currentTransportUri
    }

    override fun getStreamParty(position: Int): StreamParty? {
        return getHistoryGroup(position)?.streamParty
    }

    override fun getLastDialAccount(position: Int): String? {
        return getLastEvent(getHistoryGroup(position))?.accountId
    }

    override fun getRemoteUserAtPosition(position: Int): RemoteUser? {
        return getLastEvent(getHistoryGroup(position))?.remoteUser
    }

    private fun getLastEvent(historyGroup: HistoryGroup?): CallEvent? {
        // Returns null when the party has no current transport URI, so the account and remote-user
        // lookups also give null in that case.
        return if (historyGroup == null || historyGroup.streamParty.currentTransportUri == null) null else historyGroup[0]
    }
}
