/*
 * Runs after a meeting refetch. On success it sends the update again with the same field changes
 * but the refetched room's version. On failure it reports the error.
 */
package cz.dorvezo.softphone.chime.handler

import android.view.View
import androidx.annotation.StringRes
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.StatusInfo

internal class UpdateMeetingRetry(
    private val handler: ChimeMeetingHandler,
    private val meetingId: Long,
    private val fieldChanges: Array<FieldChange>,
    @StringRes private val errorResId: Int,
    private val error: ((StatusInfo) -> Unit)?,
    private val function: (ChimeMeetingRoom) -> Unit,
) : (ChimeMeetingRoom, StatusInfo) -> Unit {
    override fun invoke(room: ChimeMeetingRoom, info: StatusInfo) {
        when (info.success) {
            true -> handler.updateMeeting(
                meetingId,
                fieldChanges,
                room.version,
                errorResId,
                error,
                function
            )

            // If errorResId is set, that string resource replaces the status message, and
            // View.NO_ID keeps the handler's own message. Nothing is reported when error is null.
            false -> error?.invoke(if (errorResId != View.NO_ID) info.copy(errorMessage = AndroidUtil.getString(errorResId)) else info)
        }
    }
}
