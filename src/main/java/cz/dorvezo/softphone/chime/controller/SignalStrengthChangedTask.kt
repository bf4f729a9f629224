/*
 * Suspendable task that applies a batch of signal strength updates through the controller. It then
 * sends one ATTENDEE notification naming the attendees for which setSignalStrength returned true.
 */
package cz.dorvezo.softphone.chime.controller

import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate

import kotlinx.coroutines.CoroutineScope

internal class SignalStrengthChangedTask(
    private val signalUpdates: Array<SignalUpdate>,
    private val controller: MeetingController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val changed = mutableSetOf<String>()
        // Each SignalUpdate destructures into attendee info and strength; an id that repeats in
        // the batch is recorded once because changed is a set.
        signalUpdates.forEach { (attendeeInfo, signalStrength) ->
            if (controller.setSignalStrength(attendeeInfo.attendeeId, signalStrength)) {
                changed += attendeeInfo.attendeeId
            }
        }
        if (changed.isNotEmpty()) {
            controller.triggerChangedAttendees(AttendeesUpdateInfo(AttendeesUpdateInfo.Update.ATTENDEE).apply {
                this.changed = changed
            })
        }
    }
}
