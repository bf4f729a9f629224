/*
 * Uses the local event-store history model as the base model and passes event-store and
 * contact-index callbacks on to it. It also forwards stream loading, group lookup, deletion of
 * unprotected items and last-seen updates. The model gets this presenter as its listener, so its
 * change and loading callbacks reach the base class's LiveData.
 */
package cz.dorvezo.softphone.history.mvxview

import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.libsoftphone.contacts.ContactSource
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.softphone.history.HistoryGroup
import cz.dorvezo.softphone.history.model.EventHistoryModel

/**
 * Presents the calls of the local event store.
 */
class HistoryFragmentViewPresenter(lifecycleOwner: LifecycleOwner) :
    BaseHistoryFragmentViewPresenter(lifecycleOwner),
    Listeners.OnEventsChanged,
    Listeners.OnContactSourceIndexChanged {
    private val eventHistoryModel = EventHistoryModel(this)

    /**
     * baseModel is assigned before the first load so base-class forwarding works, and loading
     * starts as soon as the presenter is built.
     */
    init {
        baseModel = eventHistoryModel
        eventHistoryModel.reloadAllEvents()
    }

    override fun onEventsChanged(events: ChangedEvents, streams: ChangedStreams) {
        eventHistoryModel.onEventsChanged(events, streams)
    }

    override fun onContactSourceIndexChanged(contactSource: ContactSource) {
        eventHistoryModel.onStreamsUpdated()
    }

    fun loadStreams() = eventHistoryModel.loadStreams()

    fun getHistoryGroup(position: Int): HistoryGroup? = eventHistoryModel.getHistoryGroup(position)

    fun getSelectedGroups(selectedPositions: List<Int>): List<HistoryGroup> =
        eventHistoryModel.getSelectedGroups(selectedPositions.toMutableList())

    fun deleteUnprotectedSelectedItems(selectedPositions: List<Int>) =
        eventHistoryModel.deleteUnprotectedSelectedItems(selectedPositions.toMutableList())

    fun setStreamLastSeenTimestamp(firstItem: Any?, firstVisibleItem: Int, visibleItemCount: Int) =
        eventHistoryModel.setStreamLastSeenTimestamp(firstItem, firstVisibleItem, visibleItemCount)
}
