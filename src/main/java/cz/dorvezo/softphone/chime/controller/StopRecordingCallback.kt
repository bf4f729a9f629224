/*
 * Function object that passes a stop status to the controller, so it can be used where a
 * one-argument callback is expected.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.softphone.chime.data.StatusInfo

/** Reference to [MeetingController.onStopRecording]. */
internal class StopRecordingCallback(
    private val receiver: MeetingController
) : (StatusInfo) -> Unit {
    override fun invoke(statusInfo: StatusInfo) {
        receiver.onStopRecording(statusInfo)
    }
}
