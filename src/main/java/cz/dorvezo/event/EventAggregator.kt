/*
 * Buffers events and, once the subclass reports ready, folds the whole buffer into one aggregate
 * and publishes it. onNewEvent starts a dispatch only when no wait is running, so events arriving
 * during a wait are flushed together by that wait.
 */
package cz.dorvezo.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class EventAggregator<EventType, AggregateType>(protected val mDelayMs: Long = DEFAULT_DELAY_MS) {

	companion object {
		const val DEFAULT_DELAY_MS = 200L
	}

	/**
	 * Set during a wait so new events only join the buffer.
	 */
	protected var isWaiting = false

	private val mAggregates = MutableLiveData<AggregateType>()
	private val mPreparedEventList: Queue<EventType> = LinkedList()

	protected abstract fun aggregate(eventList: Collection<EventType>): AggregateType
	protected abstract fun isReady() : Boolean

	val aggregates: LiveData<AggregateType> = mAggregates
	/**
	 * Replaced by setValueSetter; after that, aggregates gets values only if the new setter writes
	 * them.
	 */
	private var setValue: (AggregateType) -> Unit = { mAggregates.value = it }

	fun setValueSetter(setter: (AggregateType) -> Unit) {
		this.setValue = setter
	}

	fun onNewEvent(event: EventType) {
		bufferEvent(event)
		if (!isWaiting) {
			tryAggregateAndDispatch()
		}
	}

	protected fun bufferEvent(event: EventType) : Boolean {
		return mPreparedEventList.add(event)
	}

	protected open fun tryAggregateAndDispatch() {
		// if ready, don't wait
		if (isReady()) {
			aggregateAndDispatch()
		} else {
			CoroutineScope(Dispatchers.Main).launch {
				isWaiting = true
				waitForReady()
				aggregateAndDispatch()
				isWaiting = false
			}
		}
	}

	protected fun aggregateAndDispatch() {
		if (mPreparedEventList.size == 0) return
		val aggregated : AggregateType = aggregate(mPreparedEventList)
		// Cleared after aggregate returns, because aggregate receives the queue itself, not a
		// copy.
		mPreparedEventList.clear()
		setValue(aggregated)
	}

	protected suspend fun waitForReady() {
		while(!isReady()) {
			delay(mDelayMs)
		}
	}
}
