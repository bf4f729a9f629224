package cz.dorvezo.softphone.chime.handler

import androidx.annotation.StringRes
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.FieldChange
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.handler.callback.MeetingHandlerCallback

/**
 * A callback that updates the meeting with the new field values. If the update fails with a conflict,
 * it refetches the meeting room's up-to-date version and tries to update with the updated version.
 */
internal class UpdateMeetingCallback(
    private val function: (ChimeMeetingRoom) -> Unit,
    private val handler: ChimeMeetingHandler,
    private val meetingId: Long,
    private val error: ((StatusInfo) -> Unit)?,
    private val fieldChanges: Array<FieldChange>,
    @StringRes private val errorResId: Int,
) : MeetingHandlerCallback {
    override fun onUpdateMeeting(meetingRoom: ChimeMeetingRoom, info: StatusInfo) {
        when (info.success) {
            // On success the updated room goes straight to the caller, and no retry state is
            // installed.
            true -> function.invoke(meetingRoom)
            else -> {
                // Replaces whatever error callback the handler held, so the handler now holds this
                // request's conflict retry.
                handler.updateMeetingError = ConflictRetryCallback(
                    handler,
                    meetingId,
                    error,
                    info,
                    fieldChanges,
                    errorResId,
                    function
                )
                // Handles this failure immediately. A 409 triggers a refetch and retry, and any
                // other code reaches the error callback.
                handler.updateMeetingError.invoke(info)
            }
        }
    }
}
