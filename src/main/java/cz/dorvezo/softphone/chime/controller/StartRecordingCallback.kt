/*
 * Function object that passes the start status, the recording status and the user id unchanged to
 * the controller, so it can be used wherever a three-argument callback is expected.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.softphone.chime.data.RecordingStatus
import cz.dorvezo.softphone.chime.data.StatusInfo

/** Reference to [MeetingController.onStartRecording]. */
internal class StartRecordingCallback(
    private val receiver: MeetingController
) : (StatusInfo, RecordingStatus, String) -> Unit {
    override fun invoke(statusInfo: StatusInfo, recordingStatus: RecordingStatus, userId: String) {
        receiver.onStartRecording(statusInfo, recordingStatus, userId)
    }
}
