/*
 * Decides how a failed meeting update continues: a conflict status refetches the meeting and
 * passes the result to UpdateMeetingRetry, which repeats the update against the fetched version.
 * Any other status reports the status given at construction to the optional error callback.
 */
package cz.dorvezo.softphone.chime.handler

import androidx.annotation.StringRes
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.StatusInfo
import java.net.HttpURLConnection

/**
 * A callback that retries the update meeting request if it fails due to a conflict error. Otherwise,
 * it calls the error callback.
 */
internal class ConflictRetryCallback(
    private val handler: ChimeMeetingHandler,
    private val meetingId: Long,
    private val error: ((StatusInfo) -> Unit)?,
    private val info: StatusInfo,
    private val fieldChanges: Array<FieldChange>,
    @StringRes private val errorResId: Int,
    private val function: (ChimeMeetingRoom) -> Unit,
) : (StatusInfo) -> Unit {
    override fun invoke(it: StatusInfo) {
        // A missing or non-numeric error code becomes -1, so it never matches the conflict case
        // and goes to the error path.
        when (it.errorCode.toIntOrNull() ?: -1) {
            HttpURLConnection.HTTP_CONFLICT -> handler.getMeeting(meetingId) { room, status ->
                UpdateMeetingRetry(
                    handler,
                    meetingId,
                    fieldChanges,
                    errorResId,
                    error,
                    function
                ).invoke(room, status)
            }

            else -> error?.invoke(info)
        }
    }
}
