/*
 * Flow collector that watches recording results and hands the recording user id to callback once a
 * successful Running status arrives.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.softphone.chime.data.RecordingStatus
import cz.dorvezo.softphone.chime.handler.ChimeMeetingHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class RecordingStartCollector(
    val callback: (String) -> Unit,
    private val scope: CoroutineScope
) : FlowCollector<ChimeMeetingHandler.Result<RecordingInfo>?> {
    override suspend fun emit(value: ChimeMeetingHandler.Result<RecordingInfo>?) {
        // Report the first successful "running" status, then stop collecting
        if (value!!.info.success && value.data!!.status == RecordingStatus.Running) {
            callback(value.data!!.userId)
            // Cancelling the supplied scope ends this collection, together with any other work
            // running in that same scope.
            scope.cancel()
        }
    }
}
