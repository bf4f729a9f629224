package cz.dorvezo.softphone.app

import com.google.firebase.messaging.RemoteMessage

/**
 * A push notification carrying a visible alert: its text, kind ("verb"), the selector of the account
 * it is meant for and the push data.
 */
class PushAlert(
    val message: String,
    val type: Type,
    val selector: String?,
    val data: Map<String, String>,
    val priority: Int
) {
    enum class Type {
        CALL_MISSED,
        CALL_ANSWERED_ELSEWHERE,
        GENERIC;

        companion object {
            /**
             * Two verbs both mean a missed call; an unknown or missing verb gives GENERIC.
             */
            fun fromVerb(verb: String?): Type = when (verb) {
                "NotifyMissedCall", "NotifyCallMissed" -> CALL_MISSED
                "NotifyCallAnsweredElsewhere" -> CALL_ANSWERED_ELSEWHERE
                else -> GENERIC
            }
        }
    }

    companion object {
        /** Reads the alert of the message; the kind and the account come from its "verb" and "selector" data. */
        @JvmStatic
        fun parse(alert: String, message: RemoteMessage): PushAlert {
            val data = message.data
            // An empty selector is stored as null, the same as a missing one.
            return PushAlert(
                alert,
                Type.fromVerb(data["verb"]),
                data["selector"]?.takeIf { it.isNotEmpty() },
                data,
                message.priority
            )
        }
    }
}
