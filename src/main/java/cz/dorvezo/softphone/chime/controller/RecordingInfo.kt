/*
 * Immutable snapshot of recording state, where a non-empty userId marks a recording as active.
 */
package cz.dorvezo.softphone.chime.controller

import cz.dorvezo.softphone.chime.data.RecordingStatus

/**
 * With the default values there is no recording: userId is empty, so isRecordingActive is false.
 */
class RecordingInfo(
    val userId: String = "",
    val currentUser: Boolean = false,
    val status: RecordingStatus = RecordingStatus.Unknown
) {
    val isCurrentUser get() = currentUser
    val isRecordingActive get() = userId.isNotEmpty()
    val isRecordingRunning get() = isRecordingActive && status == RecordingStatus.Running
}
