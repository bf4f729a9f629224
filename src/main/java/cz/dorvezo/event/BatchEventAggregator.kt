package cz.dorvezo.event

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * EventAggregator that always waits the delay first, so events arriving meanwhile are dispatched together
 */
abstract class BatchEventAggregator<EventType, AggregateType> : EventAggregator<EventType, AggregateType>() {

	override fun tryAggregateAndDispatch() {
		CoroutineScope(Dispatchers.Main).launch {
			// Set before the delay so that onNewEvent only buffers events instead of launching
			// another coroutine.
			isWaiting = true
			// The delay always runs before the readiness check, so events buffered during it are
			// dispatched as one aggregate.
			delay(mDelayMs)
			if (isReady()) {
				aggregateAndDispatch()
			} else {
				waitForReady()
				aggregateAndDispatch()
			}
			isWaiting = false
		}
	}
}
