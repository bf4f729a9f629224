// Stand-in for the Amazon Chime SDK realtime data messages (not served).
package com.amazonaws.services.chime.sdk.meetings.realtime.datamessage

data class DataMessage(
    val timestampMs: Long,
    val topic: String,
    val data: ByteArray,
    val senderAttendeeId: String,
    val senderExternalUserId: String
) {
    fun text(): String = String(data, Charsets.UTF_8)
}

interface DataMessageObserver {
    fun onDataMessageReceived(dataMessage: DataMessage)
}
