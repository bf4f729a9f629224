/*
 * Plain holder for one recording's meeting, file name, state, three timestamps and URL, with no
 * behavior of its own.
 */
package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.Timestamp

class ChimeRecording @JNI constructor(
    val meetingId: Long,
    val meetingName: String,
    val fileName: String,
    val state: RecordingState,
    val createdAt: Timestamp,
    val expiresAt: Timestamp,
    val endedAt: Timestamp,
    val url: String
)
