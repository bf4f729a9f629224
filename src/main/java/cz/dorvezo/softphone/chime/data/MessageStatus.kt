/*
 * Message states, each with an integer code; from maps 1 to 4 to their states and any other value,
 * 0 included, to UNKNOWN.
 */
package cz.dorvezo.softphone.chime.data

enum class MessageStatus(val value: Int) {
    UNKNOWN(0), FAILED(1), SENDING(2), SENT(3), RECEIVED(4);

    companion object {
        fun from(status: Int): MessageStatus {
            return when (status) {
                1 -> FAILED
                2 -> SENDING
                3 -> SENT
                4 -> RECEIVED
                else -> UNKNOWN
            }
        }
    }
}
