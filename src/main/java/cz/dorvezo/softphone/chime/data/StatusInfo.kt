package cz.dorvezo.softphone.chime.data

import cz.dorvezo.ali.JNI

/** Outcome of a meetings service request: HTTP status code as text, message and the failure reason. */
data class StatusInfo @JNI constructor(
    val success: Boolean = true,
    val errorCode: String = "",
    val errorMessage: String = "",
    val reason: FailureReason = FailureReason.None,
) {
    val message: String get() = errorMessage
}
