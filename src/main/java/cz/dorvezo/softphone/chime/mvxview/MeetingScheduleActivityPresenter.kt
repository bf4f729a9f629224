/*
 * Supports the meeting scheduling screen. It reads the calendar account saved under "calendar_key"
 * in the "calendar" preferences, asks the calendar provider about overlapping and nearby events,
 * and builds an unsaved event from the scheduling form. It turns the provider's callback queries
 * into suspend functions, so callers must run them in a coroutine. The Listener interface has no
 * methods.
 */
package cz.dorvezo.softphone.chime.mvxview

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.softphone.chime.calendar.ChimeCalendarProvider
import cz.dorvezo.softphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.softphone.chime.calendar.ChimeCalendarUI
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.softphone.chime.utils.getMeetingEventDescription
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MeetingScheduleActivityPresenter constructor(
    owner: LifecycleOwner
) : BaseObservablePresenterMvx<MeetingScheduleActivityPresenter.Listener>(owner) {

    interface Listener {
    }

    private val preferences: SharedPreferences = AndroidUtil.getApplicationContext().getSharedPreferences("calendar", Context.MODE_PRIVATE)
    private val calendarProvider: ChimeCalendarProvider = ChimeCalendarProviders.createProviderInterface(owner)
    /**
     * Close-together tolerance in milliseconds: 10 × 60 × 1000 = 600000, passed on to the
     * provider's close-together query.
     */
    private val closeTogetherTolerance by lazy {
        10 * 60 * 1000L // 10 minutes
    }

    /**
     * Suspends until the provider's callback delivers the overlapping events. If the callback
     * never fires, the caller stays suspended. A second callback would make resume throw
     * IllegalStateException.
     */
    suspend fun getConflicts(startDate: Date, endDate: Date) = suspendCoroutine<List<ChimeCalendarEvent>> { continuation ->
        calendarProvider.getOverlapEvents(startDate, endDate) { events ->
            continuation.resume(events)
        }
    }

    suspend fun getCloseTogether(startDate: Date, endDate: Date) = suspendCoroutine<List<ChimeCalendarEvent>> { continuation ->
        calendarProvider.getCloseTogetherEvents(startDate, endDate, closeTogetherTolerance) { events ->
            continuation.resume(events)
        }
    }

    /**
     * Returns null when the form data is invalid or no calendar account is stored (null or empty).
     * The start and end dates are asserted non-null only after the validity check.
     */
    fun constructNewEvent(data: ChimeScheduleMeetingData): ChimeCalendarEvent? {
        if (!data.isValid()) {
            return null
        }
        val calendar = getStoredCalendarAccount().takeIf { !it.isNullOrEmpty() } ?: return null
        val start = data.eventStartDate!!
        val end = data.eventEndDate!!
        val title = data.eventTitle
        val description = getMeetingEventDescription(data)
        return ChimeCalendarEvent("", "", calendar, title, description, start, end)
    }

    fun getCalendarUI(): ChimeCalendarUI = calendarProvider.uIInterface

    /**
     * Returns an empty string when no calendar has been saved.
     */
    fun getStoredCalendarAccount() = preferences.getString("calendar_key", "")
}
