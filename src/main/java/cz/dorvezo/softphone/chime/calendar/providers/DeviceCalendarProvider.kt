/*
 * Reads and writes the device's calendars through the platform CalendarContract content provider,
 * as one shared instance. Access needs both calendar permissions and an unset signed-out flag in
 * preferences; without access, queries answer an empty list at once. Queries and inserts run one
 * after another on one background thread, and results are posted back to the main handler, which
 * also updates the state live data. Callbacks registered with onEventScheduled wait until
 * onScheduleEvent runs or an insert fails, and are then dropped, so each registration hears about
 * one event.
 */
package cz.dorvezo.softphone.chime.calendar.providers

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.softphone.chime.calendar.data.CalendarType
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.softphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.softphone.chime.calendar.data.ProviderState
import cz.dorvezo.util.InternalLiveData
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.Executors

/** The calendars of the device (CalendarContract); the user is signed in while the app may read them. */
class DeviceCalendarProvider private constructor() : CalendarProviderInterface {

    /**
     * Starts as an empty state; init's updateState fills it only through a post, so an observer
     * attached right away may first see the empty state.
     */
    private val stateInfo = InternalLiveData(CalendarsStateInfo())
    /**
     * One-shot listeners for the next scheduled event; cleared after each delivery, on insert
     * failure and on release.
     */
    private val scheduledCallbacks = mutableListOf<(ChimeCalendarEvent) -> Unit>()
    /**
     * In this class it stores only the signed-out flag.
     */
    private val preferences = AndroidUtil.getApplicationContext().getSharedPreferences("calendar", Context.MODE_PRIVATE)

    init {
        updateState()
    }

    /**
     * NONE is the type ChimeCalendarProviders falls back to when no calendar is known, so those
     * lookups land on this provider.
     */
    override fun getCalendarType() = CalendarType.NONE

    override fun getCalendarsStateInfo(): InternalLiveData<CalendarsStateInfo> = stateInfo

    /** Refreshes the provider state after the permission or the sign-in choice changed. */
    fun updateState() {
        val info = CalendarsStateInfo()
        // For example, with both permissions granted and the flag unset the state is Available; a
        // denied permission gives LoggedOut.
        info.internal[getCalendarType()] = if (hasAccess()) ProviderState.Available else ProviderState.LoggedOut
        // The value is posted to the main handler, so it changes only after this method has
        // returned.
        AndroidUtil.handler.post { stateInfo.setValue(info) }
    }

    fun setSignedIn(signedIn: Boolean) {
        // The key stores the inverse of signedIn; a missing key reads as false in hasAccess, which
        // counts as signed in.
        preferences.edit().putBoolean(SIGNED_OUT_KEY, !signedIn).apply()
        updateState()
    }

    override fun getCalendarIntent(date: Date): Intent =
        Intent(Intent.ACTION_VIEW, CalendarContract.CONTENT_URI.buildUpon().appendPath("time").appendPath(date.time.toString()).build())

    override fun getEventIntent(event: ChimeCalendarEvent): Intent? {
        val id = event.id.toLongOrNull()
        // A numeric id opens that event; an empty or non-numeric id opens the insert screen
        // instead.
        return if (id != null) Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id))
        else Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
    }

    override fun onEventScheduled(callback: (ChimeCalendarEvent) -> Unit) {
        scheduledCallbacks.add(callback)
    }

    override fun onScheduleEvent(event: ChimeCalendarEvent) {
        // Copies first and clears before invoking, so a callback registered while these run stays
        // waiting for the next event.
        val callbacks = scheduledCallbacks.toList()
        scheduledCallbacks.clear()
        callbacks.forEach { it(event) }
    }

    override fun queryCalendars(selection: String, args: Array<String>, callback: (List<ChimeCalendar>) -> Unit) {
        query(callback) {
            val list = mutableListOf<ChimeCalendar>()
            resolver().query(
                CalendarContract.Calendars.CONTENT_URI,
                arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.OWNER_ACCOUNT),
                selection.takeIf { it.isNotEmpty() }?.let { ChimeCalendarContract.Calendars.convertSelectionToNative(it) },
                args, null
            )?.use { c ->
                while (c.moveToNext()) {
                    // Indexes 0 to 2 follow the projection order: id, display name, owner account.
                    list.add(ChimeCalendar(c.getString(0), c.getString(1), c.getString(2)).also { it.calendarType = getCalendarType() })
                }
            }
            list
        }
    }

    override fun queryEvents(selection: String, args: Array<String>, callback: (List<ChimeCalendarEvent>) -> Unit) {
        query(callback) {
            val list = mutableListOf<ChimeCalendarEvent>()
            resolver().query(
                CalendarContract.Events.CONTENT_URI,
                arrayOf(CalendarContract.Events._ID, CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.OWNER_ACCOUNT,
                    CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART,
                    CalendarContract.Events.DTEND),
                selection.takeIf { it.isNotEmpty() }?.let { ChimeCalendarContract.Events.convertSelectionToNative(it) },
                args, CalendarContract.Events.DTSTART
            )?.use { c -> while (c.moveToNext()) list.add(c.toEvent()) }
            list
        }
    }

    /** Writes [event] into the calendar [calendarId]; the callbacks of [onEventScheduled] get it with its new id. */
    fun insertEvent(calendarId: String, event: ChimeCalendarEvent, error: (Exception) -> Unit) {
        // Runs on the shared single thread, after any query already queued there.
        executor.execute {
            try {
                val values = ContentValues().apply {
                    // A non-numeric calendarId throws here; that exception is caught below and
                    // reaches error.
                    put(CalendarContract.Events.CALENDAR_ID, calendarId.toLong())
                    put(CalendarContract.Events.TITLE, event.title)
                    put(CalendarContract.Events.DESCRIPTION, event.description)
                    put(CalendarContract.Events.DTSTART, event.eventStartDate.time)
                    put(CalendarContract.Events.DTEND, event.eventEndDate.time)
                    // The event is stored in the device's current time zone.
                    put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                }
                // A null uri is turned into an exception so it takes the same failure path as a
                // thrown one.
                val uri: Uri = resolver().insert(CalendarContract.Events.CONTENT_URI, values) ?: throw IllegalStateException("Event not inserted")
                // The new row id is parsed from the returned uri; the event copy also carries the
                // calendar it was written to.
                val inserted = event.copy(id = ContentUris.parseId(uri).toString(), calendarId = calendarId)
                // Posted so the schedule callbacks run on the main thread.
                AndroidUtil.handler.post { onScheduleEvent(inserted) }
            } catch (e: Exception) {
                LOG.error("Can't schedule the event: $e")
                AndroidUtil.handler.post {
                    // the callbacks waited for this event only
                    scheduledCallbacks.clear()
                    // error also runs on the main thread.
                    error(e)
                }
            }
        }
    }

    override fun hasUI() = true

    /**
     * Access needs the signed-out flag unset and both read and write permissions; missing either
     * permission means no access.
     */
    override fun hasAccess(): Boolean {
        val context = AndroidUtil.getApplicationContext()
        return !preferences.getBoolean(SIGNED_OUT_KEY, false) &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Drops any callbacks still waiting for a scheduled event.
     */
    override fun release() {
        scheduledCallbacks.clear()
    }

    private fun resolver() = AndroidUtil.getApplicationContext().contentResolver

    private fun <T> query(callback: (List<T>) -> Unit, block: () -> List<T>) {
        // Without access, the callback runs immediately on the calling thread, unlike the posted
        // path below.
        if (!hasAccess()) {
            callback(emptyList())
            return
        }
        executor.execute {
            val result = try {
                block()
            } catch (e: Exception) {
                LOG.error("Calendar query failed: $e")
                emptyList()
            }
            AndroidUtil.handler.post { callback(result) }
        }
    }

    /**
     * Null ids and owner become empty strings; a missing end uses the start, so an event starting
     * at 1000 with no end gets start 1000 and end 1000.
     */
    private fun Cursor.toEvent() = ChimeCalendarEvent(
        getString(0) ?: "", getString(1) ?: "", getString(2) ?: "", getString(3), getString(4),
        Date(getLong(5)), Date(if (isNull(6)) getLong(5) else getLong(6))
    )

    companion object {
        private val LOG = Log(DeviceCalendarProvider::class.java)
        private const val SIGNED_OUT_KEY = "device_calendar_signed_out"
        // One thread shared by every use in the process, so queries and inserts run strictly in
        // submission order.
        private val executor = Executors.newSingleThreadExecutor()

        // Created on first access; its init then posts the first state.
        val instance: DeviceCalendarProvider by lazy { DeviceCalendarProvider() }
    }
}
