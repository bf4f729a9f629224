package cz.dorvezo.softphone.message.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.EventStream

/**
 * Data of a stream deletion passed through JNI.
 */
data class StreamDeleteData @JNI constructor(
    @JNI
    val streamToDelete: EventStream,
    @JNI
    val deleteLocally: Boolean = true
)
