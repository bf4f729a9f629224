package cz.dorvezo.softphone.chime.mvxview

import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.data.ChimeAccount
import cz.dorvezo.softphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.softphone.chime.data.StatusInfo
import cz.dorvezo.softphone.chime.utils.saveChimeAccount
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Keeps a fetched account in the default account's settings before handing it on; no account on failure. */
internal fun getAccountCallback(callback: (ChimeAccount?, StatusInfo) -> Unit): (ChimeAccount, StatusInfo) -> Unit = { account, status ->
    if (status.success) {
        // Saved before the callback, so anything it triggers already reads the new account.
        saveChimeAccount(account)
        callback(account, status)
    } else {
        callback(null, status)
    }
}

/** The personal room, or none when it could not be fetched. */
internal fun getPersonalMeetingCallback(callback: (ChimeMeetingRoom?, StatusInfo) -> Unit): (ChimeMeetingRoom, StatusInfo) -> Unit =
    { room, status -> callback(if (status.success) room else null, status) }

/**
 * A continuation resumes once, so a second call of this callback throws. The caller gets a mutable
 * copy.
 */
internal fun getEventsWithinDatesCallback(continuation: Continuation<MutableList<ChimeCalendarEvent>>): (List<ChimeCalendarEvent>) -> Unit =
    { events -> continuation.resume(events.toMutableList()) }

internal fun getCurrentlyRunningEventsCallback(continuation: Continuation<MutableList<ChimeCalendarEvent>>): (List<ChimeCalendarEvent>) -> Unit =
    { events -> continuation.resume(events.toMutableList()) }

/** Waits until the next of the events starts or ends, then refreshes the upcoming events. */
internal suspend fun scheduleUpcomingEventsUpdateTask(events: List<ChimeCalendarEvent>, presenter: ChimeHomePresenter) {
    val now = System.currentTimeMillis()
    // Only boundaries still ahead count. With none left, nothing is scheduled.
    val next = events.flatMap { listOf(it.eventStartDate.time, it.eventEndDate.time) }.filter { it > now }.minOrNull() ?: return
    // One second past the boundary: with now at 0 and the next boundary at 300 000 ms, the delay
    // is 301 000 ms.
    delay(next - now + 1000)
    presenter.updateUpcomingEvents()
}
