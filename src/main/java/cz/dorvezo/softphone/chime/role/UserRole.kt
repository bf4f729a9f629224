/*
 * Maps role values received as text or as numbers onto a fixed set of meeting roles, falling back
 * to NONE for anything unknown.
 */
package cz.dorvezo.softphone.chime.role

import cz.dorvezo.ali.JNI

@JNI
enum class UserRole(val role: String) {
    NONE("NONE"),
    OWNER("OWNER"),
    MODERATOR("MODERATOR"),
    AUTHORIZED_USER("AUTHORIZED_USER"),
    GUEST("GUEST"),
    PSTN_GUEST("PSTN_GUEST"),
    RECORDER("RECORDER"),

    // PSTN user roles
    PSTN_OWNER("PSTN_OWNER"),
    PSTN_MODERATOR("PSTN_MODERATOR"),
    PSTN_AUTHORIZED_USER("PSTN_AUTHORIZED_USER");

    companion object {

        /**
         * Tries an exact match on the role text first; otherwise a value starting with
         * "MediaPipeline" means RECORDER, and anything else is parsed as the number after the last
         * ";", so "abc;4" gives GUEST and "abc" gives NONE.
         */
        fun from(role: String): UserRole {
            var type = values().find { it.role == role } ?: NONE
            if (type == NONE) {
                // MediaPipeline;4
                // MediaPipeline
                type = if (role.startsWith("MediaPipeline")) {
                    RECORDER
                } else {
                    from(role.substringAfterLast(";").toIntOrNull())
                }
            }
            return type
        }

        fun from(role: Int?) =
            when (role) {
                1 -> OWNER
                2 -> MODERATOR
                3 -> AUTHORIZED_USER
                4 -> GUEST
                5 -> PSTN_GUEST
                6 -> RECORDER
                7 -> PSTN_OWNER
                8 -> PSTN_MODERATOR
                9 -> PSTN_AUTHORIZED_USER
                else -> NONE
            }

        /**
         * Only OWNER and MODERATOR count here; PSTN_OWNER and PSTN_MODERATOR do not.
         */
        fun isOwnerOrModerator(role: UserRole): Boolean {
            return when (role) {
                OWNER, MODERATOR -> true
                else -> false
            }
        }
    }
}
