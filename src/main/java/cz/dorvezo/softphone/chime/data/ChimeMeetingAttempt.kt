/*
 * Records one meeting attempt, built through JNI: its numeric id, its name and its creation
 * Timestamp.
 */
package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.Timestamp

class ChimeMeetingAttempt @JNI constructor(
    val meetingId: Long,
    val meetingName: String,
    val createdAt: Timestamp
)
