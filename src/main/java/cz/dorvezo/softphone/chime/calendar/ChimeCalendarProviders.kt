/*
 * Gives the meeting screens one entry point to the calendars: each query becomes a selection
 * string over ChimeCalendarContract columns, with numeric arguments and an optional owner-account
 * filter, and is launched on a main-thread coroutine scope. Every result comes back through a
 * callback. The only provider in the list is the shared DeviceCalendarProvider, so sign-in state,
 * lookups by type, opening and scheduling all end up in it. Calendar screens are opened through
 * the Activity or Fragment given as lifecycle owner, and instances come only from
 * createProviderInterface.
 */
package cz.dorvezo.softphone.chime.calendar

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.softphone.chime.calendar.data.CalendarType
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.calendar.providers.CalendarProviderInterface
import cz.dorvezo.softphone.chime.calendar.providers.CalendarsStateInfo
import cz.dorvezo.softphone.chime.calendar.providers.ChimeCalendarContract
import cz.dorvezo.softphone.chime.calendar.providers.DeviceCalendarProvider
import cz.dorvezo.util.Permissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date

/** The calendars the meetings tab reads and schedules into, seen from [lifecycleOwner]'s screen. */
class ChimeCalendarProviders private constructor(val lifecycleOwner: LifecycleOwner) : ChimeCalendarProvider, ChimeCalendarUI {

    /** What [ChimeCalendarContract.ScheduleEventWithNativeUIContract] opens the calendar app with. */
    class ScheduleEventData(val calendar: ChimeCalendar, val event: ChimeCalendarEvent)

    /**
     * The provider is a process-wide singleton, so its sign-in state and pending schedule
     * callbacks are shared with every other instance of this class.
     */
    private val deviceProvider = DeviceCalendarProvider.instance
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Holds one provider; findProvider searches this list by calendar type.
     */
    val calendarProviders: Collection<CalendarProviderInterface> = listOf(deviceProvider)

    /**
     * Read from the provider on each access, so callers observe the provider's own live data.
     */
    override val calendarsInfo: LiveData<CalendarsStateInfo>
        get() = deviceProvider.getCalendarsStateInfo()

    override val uIInterface: ChimeCalendarUI
        get() = this

    /**
     * Returns null when no provider has the type; callers treat that as "no calendar".
     */
    fun findProvider(type: CalendarType): CalendarProviderInterface? = calendarProviders.firstOrNull { it.getCalendarType() == type }

    /**
     * An unknown type counts as not signed in.
     */
    override fun isSignedIn(type: CalendarType) = findProvider(type)?.hasAccess() ?: false

    override fun getEventsWithinDates(ownerAccount: String?, dateStart: Date, dateEnd: Date, callback: (List<ChimeCalendarEvent>) -> Unit) {
        // Both bounds are inclusive and only the start is tested: with 9:00 and 17:00, an event
        // starting at 16:59 and ending at 18:00 is returned.
        queryEvents(ownerAccount, callback, "${ChimeCalendarContract.Events.DTSTART} >= ? AND ${ChimeCalendarContract.Events.DTSTART} <= ?",
            dateStart.time, dateEnd.time)
    }

    /**
     * Standard overlap test without an owner filter: for 10:00 to 11:00, an event from 9:30 to
     * 10:15 matches, while one ending exactly at 10:00 does not.
     */
    override fun getOverlapEvents(dateStart: Date, dateEnd: Date, callback: (List<ChimeCalendarEvent>) -> Unit) {
        queryEvents(null, callback, "${ChimeCalendarContract.Events.DTSTART} < ? AND ${ChimeCalendarContract.Events.DTEND} > ?",
            dateEnd.time, dateStart.time)
    }

    override fun getCurrentlyRunningEvents(ownerAccount: String?, callback: (List<ChimeCalendarEvent>) -> Unit) {
        // The same now is used for both bounds, so an event matches when it starts at or before
        // this moment and ends at or after it.
        val now = System.currentTimeMillis()
        queryEvents(ownerAccount, callback, "${ChimeCalendarContract.Events.DTSTART} <= ? AND ${ChimeCalendarContract.Events.DTEND} >= ?", now, now)
    }

    /**
     * Finds events that end just before the range or start just after it. With 10:00 to 11:00 and
     * a 15 minute tolerance, events ending 9:45 to 10:00 or starting 11:00 to 11:15 match.
     */
    override fun getCloseTogetherEvents(dateStart: Date, dateEnd: Date, toleranceMillis: Long, callback: (List<ChimeCalendarEvent>) -> Unit) {
        queryEvents(null, callback,
            "( ${ChimeCalendarContract.Events.DTEND} >= ? AND ${ChimeCalendarContract.Events.DTEND} <= ? ) OR " +
                "( ${ChimeCalendarContract.Events.DTSTART} >= ? AND ${ChimeCalendarContract.Events.DTSTART} <= ? )",
            dateStart.time - toleranceMillis, dateStart.time, dateEnd.time, dateEnd.time + toleranceMillis)
    }

    /**
     * The numbers are turned into string arguments in order, so their count and order must match
     * the question marks in selection.
     */
    private fun queryEvents(ownerAccount: String?, callback: (List<ChimeCalendarEvent>) -> Unit, selection: String, vararg args: Long) {
        var fullSelection = selection
        val fullArgs = args.map { it.toString() }.toMutableList()
        if (ownerAccount != null) {
            // The original selection is wrapped in parentheses so an OR inside it, as in
            // getCloseTogetherEvents, stays grouped before the owner test is ANDed on; the owner
            // is then the last argument.
            fullSelection = "( $selection ) AND ${ChimeCalendarContract.Events.OWNER_ACCOUNT} = ?"
            fullArgs.add(ownerAccount)
        }
        scope.launch(block = QueryEventsTask(ownerAccount, this, callback, fullSelection, fullArgs.toTypedArray()))
    }

    /**
     * Asks only providers with access, with an empty selection and no arguments; when none has
     * access, the callback gets an empty list.
     */
    override fun getUserCalendars(callback: (List<ChimeCalendar>) -> Unit) {
        scope.launch {
            val calendars = mutableListOf<ChimeCalendar>()
            calendarProviders.filter { it.hasAccess() }.forEach { calendars.addAll(it.queryCalendars("", arrayOf())) }
            callback(calendars)
        }
    }

    override fun findCalendar(account: String, callback: (ChimeCalendar?) -> Unit) {
        scope.launch {
            val calendars = mutableListOf<ChimeCalendar>()
            // Collects the calendars whose owner account equals account across all accessible
            // providers before one is picked.
            calendarProviders.filter { it.hasAccess() }.forEach {
                calendars.addAll(it.queryCalendars("${ChimeCalendarContract.Calendars.OWNER_ACCOUNT} = ?", arrayOf(account)))
            }
            FirstCalendarCallback(callback).invoke(calendars)
        }
    }

    override fun signInCalendar(type: CalendarType) {
        // Only the device calendar type can be signed in; any other type is ignored.
        if (type != deviceProvider.getCalendarType()) return
        // A grant clears the signed-out flag; any other status only refreshes the state, so
        // screens see that access is still missing.
        Permissions.CALENDAR.request { _, status ->
            if (status == Permission.Status.Granted) deviceProvider.setSignedIn(true) else deviceProvider.updateState()
        }
    }

    override fun signOutCalendar(type: CalendarType) {
        // Only the stored flag changes; the calendar permissions stay granted.
        if (type == deviceProvider.getCalendarType()) deviceProvider.setSignedIn(false)
    }

    // ChimeCalendarUI

    override fun isUIAvailable(calendarType: CalendarType) = findProvider(calendarType)?.hasUI() ?: false

    /**
     * The calendar is looked up asynchronously, and the screen opens in its callback.
     */
    override fun openCalendar(account: String, date: Date) {
        findCalendar(account) { calendar ->
            val provider = findProvider(calendar?.calendarType ?: CalendarType.NONE) ?: return@findCalendar
            startActivity(provider.getCalendarIntent(date))
        }
    }

    override fun openEvent(event: ChimeCalendarEvent) {
        // NONE is the device provider's type; the event is opened only after a lookup by its id.
        val provider = findProvider(CalendarType.NONE) ?: return
        provider.queryEvents("${ChimeCalendarContract.Events.ID} = ?", arrayOf(event.id),
            OpenEventIfFound(provider, event, this))
    }

    /**
     * Scheduling needs both a calendar for the event's owner account and the device provider;
     * otherwise a toast is shown and nothing is written.
     */
    override fun scheduleEvent(event: ChimeCalendarEvent, callback: (ChimeCalendarEvent) -> Unit) {
        findCalendar(event.ownerAccount) { calendar ->
            val provider = calendar?.let { findProvider(it.calendarType) } as? DeviceCalendarProvider
            if (calendar == null || provider == null) {
                AndroidUtil.toast(true, cz.dorvezo.gui.softphone.R.string.chime_meeting_no_calendar)
                return@findCalendar
            }
            // The callback is registered before the insert so it is already waiting when the
            // provider reports the inserted event.
            EventScheduledRegistration(provider, callback).invoke()
            // The event takes the calendar's owner account, or an empty string when the calendar
            // has none; an insert failure shows the same toast as a missing calendar.
            provider.insertEvent(calendar.id, event.copy(ownerAccount = calendar.ownerAccount ?: "")) {
                AndroidUtil.toast(true, cz.dorvezo.gui.softphone.R.string.chime_meeting_no_calendar)
            }
        }
    }

    /**
     * Starts from an Activity directly or from a Fragment's activity; a detached fragment or any
     * other owner type starts nothing.
     */
    private fun startActivity(intent: android.content.Intent) {
        when (val owner = lifecycleOwner) {
            is Activity -> owner.startActivity(intent)
            is Fragment -> owner.activity?.startActivity(intent)
        }
    }

    companion object {
        /**
         * The only way to get an instance, since the constructor is private.
         */
        fun createProviderInterface(owner: LifecycleOwner): ChimeCalendarProvider = ChimeCalendarProviders(owner)
    }
}
