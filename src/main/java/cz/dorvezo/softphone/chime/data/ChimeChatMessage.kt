/*
 * Holds one chat message as immutable data; status defaults to 0 when the constructor omits it.
 */
package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.Timestamp

data class ChimeChatMessage @JNI constructor(
    val id: String,
    val senderAccountId: String,
    val displayName: String,
    val content: String,
    val createdAt: Timestamp,
    val status: Int = 0,
)
