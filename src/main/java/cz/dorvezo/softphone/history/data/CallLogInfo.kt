/*
 * Holds one immutable call-log row; by default groupSize is 1, label is null and hasRecording is
 * false.
 */
package cz.dorvezo.softphone.history.data

import cz.dorvezo.libsoftphone.event.Timestamp

class CallLogInfo(
    val name: String,
    val time: Timestamp,
    val uri: String,
    val direction: Int,
    val result: Int,
    val label:String? = null,
    val groupSize: Int = 1,
    val hasRecording: Boolean = false
)
