/*
 * Suspendable task that applies a batch of volume level updates through the controller. It then
 * sends one ATTENDEE notification naming the attendees for which setVolumeLevel returned true.
 */
package cz.dorvezo.softphone.chime.controller

import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate

import kotlinx.coroutines.CoroutineScope

internal class VolumeChangedTask(
    private val volumeUpdates: Array<VolumeUpdate>,
    private val controller: MeetingController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val changed = mutableSetOf<String>()
        volumeUpdates.forEach { (attendeeInfo, volumeLevel) ->
            if (controller.setVolumeLevel(attendeeInfo.attendeeId, volumeLevel)) {
                changed += attendeeInfo.attendeeId
            }
        }
        // An empty batch, or one where no update reported a change, sends no notification.
        if (changed.isNotEmpty()) {
            controller.triggerChangedAttendees(AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply {
                this.changed = changed
            })
        }
    }
}
