/*
 * Holds one account's meeting identity, display details and join preferences, built through a
 * constructor marked for JNI, with preference key strings in its companion.
 */
package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI

class ChimeAccount @JNI constructor(
    val id: String,
    val personalMeetingId: Long,
    val displayName: String,
    val email: String,
    val cloudUsername: String,
    val joinAsMuted: Boolean,
    val version: Long
) {
    /**
     * These constants are plain key strings; nothing in this class reads or writes them.
     */
    companion object {
        const val USER_ID = "chimeUserId"
        const val DISPLAY_NAME = "chimeDisplayName"
        const val CLOUD_USERNAME = "cloud_username"
        const val JOIN_AS_MUTED = "chimeJoinAsMuted"
    }
}
