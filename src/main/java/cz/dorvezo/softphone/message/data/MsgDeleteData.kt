package cz.dorvezo.softphone.message.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.MessageEvent

/**
 * Data of a message deletion passed through JNI.
 * The eventToDelete field must be always non-null.
 */
data class MsgDeleteData @JNI constructor(
    @JNI
    val eventToDelete: MessageEvent,
    @JNI
    val attachmentId: Long = -1L,
    @JNI
    val deleteLocally: Boolean = true
)
